package com.pelsatro.funtvxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests and the start runner: starts a screen on a box with the given companion
 * apps installed.
 */
public class Screens {

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Robolectric leaves ANDROID_ID null; a box always has one, and the MAC cache is keyed by it. */
    public static <T extends Activity> T start(Class<T> screen, String... installed) {
        TVApplication.ANDROIDID = "9774d56d682e549c";
        for (String packageName : installed) {
            install(packageName);
        }
        return Robolectric.buildActivity(screen).setup().get();
    }
}
