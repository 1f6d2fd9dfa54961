/*
 * An Application subclass that saves itself in a static field, so other code can get a Context or
 * Resources without passing one. At startup it reads the device's Android ID, initializes Configs,
 * and turns LogDog's debug logging on or off from the manifest's debuggable flag. Static helpers
 * end the process and forward page visibility to the MobclickAgent analytics agent.
 */
package com.pelsatro.funtvxl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.jalmelio.auxc.utils.LogDog;
import com.umeng.analytics.MobclickAgent;

import utils.Configs;

public class TVApplication extends MultiDexApplication {

	public static boolean DEBUG = true;
	private static TVApplication mInstance = null;
	public static String ANDROIDID = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance and getAppResources work once onCreate has run; before
		// that they see null.
		mInstance = this;
		//设置Android id
		ANDROIDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		//设置配置文件
		Configs.initConfigFile();
		// DEBUG starts true and is replaced here by the real debuggable flag, so non-debuggable
		// builds turn LogDog's debug output off.
		DEBUG = isApkDebugable(this);
		LogDog.setDebug(DEBUG);
		Log.i("DEBUG", "DEBUG" + DEBUG);

	}

	public static TVApplication getInstance() {
		return mInstance;
	}

	public static Resources getAppResources() {
		return mInstance.getResources();
	}

	public static void exit() {
		System.exit(0);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogDog.i("内存不足");
	}

	@Override
	public void onTrimMemory(int level) {
		LogDog.i("内存不足" + level);
		super.onTrimMemory(level);
	}

	/**
	 * 检查当前应用是否处于debug模式
	 */
	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// Reads only the FLAG_DEBUGGABLE bit of the flags bitmask. Any exception falls through
			// to false.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 统计动作，页面可见
	 */
	public static void onUmengResume(Context context) {
		MobclickAgent.onResume(context);
	}

	/**
	 * 统计动作，页面不可见
	 */
	public static void onUmengPause(Context context) {
		MobclickAgent.onPause(context);
	}

}
