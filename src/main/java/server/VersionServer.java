/*
 * Reads the installed app's version from the package manager and compares version names
 * numerically. getAppVersionName wraps versionName and versionCode, as a string, in a Version.
 */
package server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelsatro.funtvxl.TVApplication;
import com.jalmelio.auxc.bean.Version;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取APP版本
 *
 */
public class VersionServer {
    /**
     * 获取版本号
     * @return 当前应用的版本，获取失败返回null
     */
    public static Version getAppVersionName() {
        Context context = TVApplication.getInstance();

        Version version = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            int versioncode = info.versionCode;

            // A missing or empty name returns null. A failed lookup also leaves version null.
            if (versionName == null || versionName.length() <= 0) {
                return null;
            }
            version = new Version();
            version.setName(versionName);
            version.setCode(""+versioncode);
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 比较两个版本名，如 2.0 > 1.9.9：逐段按数字比较，非数字只作分隔，缺少的段按0算
     * @return 大于0表示newName较新
     */
    public static int compareVersionName(String newName, String oldName) {
        Matcher newParts = Pattern.compile("\\d+").matcher(newName);
        Matcher oldParts = Pattern.compile("\\d+").matcher(oldName);
        boolean hasNew = true, hasOld = true;
        // 找完的一方不再find，否则会从头找起
        while ((hasNew = hasNew && newParts.find()) | (hasOld = hasOld && oldParts.find())) {
            // BigInteger compares digit runs of any length without overflow, and compares them as
            // numbers, not text. For example, "1.10" against "1.9" reaches 10 against 9 and
            // returns a positive value.
            int diff = new BigInteger(hasNew ? newParts.group() : "0").compareTo(new BigInteger(hasOld ? oldParts.group() : "0"));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
