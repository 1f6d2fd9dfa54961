package com.pelsatro.funtvxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ConfigFile;
import updateserver.UpdateServerStandIn;
import utils.Configs;
import utils.UserSharedPreferences;

/**
 * Shared by the tests and the start runner: starts a screen on a box with the given companion
 * apps installed, points the app at the update server's stand-in, and lets the app run.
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
    public static <T extends Activity> T start(Class<T> screen, String... installed) throws Exception {
        TVApplication.ANDROIDID = "9774d56d682e549c";
        // FileProvider keeps the paths of the first app it served; each test's app has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        for (String packageName : installed) {
            install(packageName);
        }
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Stores the stand-in's public key in the saved ConfigFile; with apiDown, points its API host
     * at a closed loopback port, so that it does not answer.
     */
    public static void pointAt(UpdateServerStandIn standIn, boolean apiDown) throws Exception {
        ConfigFile config = Configs.getConfigFile();
        config.setPublicKey(standIn.publicKey());
        if (apiDown) {
            try (ServerSocket socket = new ServerSocket(0)) {
                config.setHostapi("http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        UserSharedPreferences.getInstance(TVApplication.getInstance()).saveConfigFile(config);
    }

    /** Runs the main looper and lets the app's threads work until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }
}
