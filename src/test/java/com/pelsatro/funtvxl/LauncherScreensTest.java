/*
 * Drives the launcher screens under Robolectric through Screens. It checks which installed
 * companion app each screen starts, the download and hand-off of a missing app, and how the cached
 * MAC is shown or rejected. It also covers the no-network message and the storage-permission grant
 * and refusal. The tests share the helpers below, which build the common login component and read
 * started intents and view texts.
 */
package com.pelsatro.funtvxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import updateserver.UpdateServerStandIn;
import utils.Constants;
import utils.FileUtils;
import utils.UserSharedPreferences;

/** The four launcher screens, the MAC, the network watch, the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {

    /**
     * Every companion app is started at the same login activity class; only the package differs.
     */
    private static ComponentName login(String packageName) {
        return new ComponentName(packageName, "com.pelsatro.goddess.launcher.HSLoginActivity");
    }

    /**
     * Takes the oldest intent the activity started and not yet read, or null.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void funboxStartsTheInstalledAppAndRemembersIt() throws Exception {
        Intent intent = started(Screens.start(MainActivity.class, "com.pelsatro.mainfunbox"));
        assertEquals(login("com.pelsatro.mainfunbox"), intent.getComponent());
        assertEquals("hkecr", intent.getStringExtra("type"));
        // After the package is removed, a start with nothing installed still targets it, which
        // shows the screen kept its earlier choice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.pelsatro.mainfunbox");
        assertEquals(login("com.pelsatro.mainfunbox"), started(Screens.start(MainActivity.class)).getComponent());
    }

    @Test
    public void funboxDownloadsTheMissingAppAndHandsItToTheInstaller() throws Exception {
        byte[] apk = new byte[3000];
        Arrays.fill(apk, (byte) 7);
        UpdateServerStandIn standIn = new UpdateServerStandIn("HKECR_APP_UUID", "3.2.0", false, apk, Constants.SIGNKEY).start();
        try {
            Activity activity = Screens.start(MainActivity.class);
            // waitFor pumps the main looper for up to 20 seconds while the download runs on its
            // own thread.
            assertTrue(Screens.waitFor(activity::isFinishing, 20000));
            assertTrue(standIn.requests().contains("GET http://update.appserver.example/box/app.apk -> 200"));
            assertEquals(Intent.ACTION_VIEW, started(activity).getAction());
            // The saved file must hold all 3000 bytes.
            assertEquals(apk.length, new File(activity.getFilesDir(), "Apk.apk").length());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void brazilAndMagieBoxesStartTheirApps() throws Exception {
        assertEquals(login("com.pelsatro.brbox"), started(Screens.start(BrBoxActivity.class, "com.pelsatro.brbox")).getComponent());
        Activity magie = Screens.start(MagieBoxMainActivity.class, "com.pelsatro.magie");
        assertEquals(login("com.pelsatro.magie"), started(magie).getComponent());
        // getCreatedFromResId tells which drawable the view's background was loaded from.
        assertEquals(R.drawable.ic_start, shadowOf(magie.findViewById(R.id.activity_main).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theCachedMacIsShownAndOneThatDoesNotDecryptIsAnError() throws Exception {
        // The MAC cache is keyed by ANDROID_ID, so that id is set before the MAC is saved.
        TVApplication.ANDROIDID = "9774d56d682e549c";
        UserSharedPreferences.saveMac("00:11:22:AA:BB:CC");
        // The MAC is saved in upper case and must be shown in lower case.
        assertEquals("00:11:22:aa:bb:cc", text(Screens.start(MainActivity.class, "com.pelsatro.mainfunbox"), R.id.tv_mac));

        // Replacing the .conf file in the cache folder with text that is not 3DES Base64 makes the
        // next start show mac error.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getCacheDirectory(TVApplication.getInstance(), true), ".conf"))) {
            out.write("not a 3DES text".getBytes());
        }
        assertEquals("mac error", text(Screens.start(MainActivity.class, "com.pelsatro.mainfunbox"), R.id.tv_error));
    }

    @Test
    public void withNoNetworkTheScreenSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkManager.isNetWorking returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = Screens.start(BrBoxActivity.class, "com.pelsatro.brbox");
        // The condition never holds, so this only runs the looper for about 200 ms, letting the
        // screen post its message.
        Screens.waitFor(() -> false, 200);
        assertEquals("当前无网络，请稍后再试", text(activity, R.id.tv_error));
    }

    @Test
    public void theStoragePermissionAnswerShowsTheMacOrTheExitDialog() throws Exception {
        TVApplication.ANDROIDID = "9774d56d682e549c";
        UserSharedPreferences.saveMac("00:11:22:aa:bb:cc");
        Activity activity = Screens.start(BrBoxActivity.class, "com.pelsatro.brbox");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BrBoxActivity.REQUEST_STORAGE, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        ((TextView) activity.findViewById(R.id.tv_mac)).setText("");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("00:11:22:aa:bb:cc", text(activity, R.id.tv_mac));

        Activity hke = Screens.start(Hke360CRMainActivity.class, "com.pelsatro.sll");
        request = shadowOf(hke).getLastRequestedPermission();
        // A refusal is answered with a notice dialog that asks for the storage permission and
        // offers an exit button.
        hke.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统通知", shadowOf(dialog).getTitle().toString());
        assertEquals("启动应用必须获取存储权限!", shadowOf(dialog).getMessage().toString());
        assertEquals("退出应用", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
