/*
 * Stores string and int values under caller-chosen keys in one private SharedPreferences file, and
 * removes them. Every method reaches that file through preferences(context), so all keys share one
 * namespace.
 */
package com.jalmelio.auxc.assist;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在同一个SharedPreferences文件中的键值
 */
public class helperSharedPreferences {

    private static final String NAME = "helperSharedPreferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setStringSP(String key, String value, Context context) {
        // commit() writes to disk before returning, and its success flag is ignored; the int
        // setter and the remove work the same way.
        preferences(context).edit().putString(key, value).commit();
    }

    /**
     * 未保存时返回""
     */
    public static String getStringSP(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    public static void clearSharedPreferences(String key, Context context) {
        preferences(context).edit().remove(key).commit();
    }

    public static void setIntegerSP(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 未保存时返回0
     */
    public static int getIntegerSP(String key, Context context) {
        return preferences(context).getInt(key, 0);
    }
}
