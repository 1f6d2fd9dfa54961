package com.pelsatro.funtvxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import updateserver.UpdateServerStandIn;
import utils.Configs;
import utils.Constants;

/**
 * The start runner, not a test (Surefire's default includes skip it). The README's start command:
 * mvn -q test -Dtest=ScreenRun [-Dscreen=Hke360CRMainActivity] [-Dinstalled=com.pelsatro.sll] [-Dseconds=10]
 *   [-Dlatest=3.2.0] [-Dforced=false] [-DknownApp=HKECR_APP_UUID] [-DsignKey=...] [-DapiDown=false]
 *   [-Dstorage=granted|refused]
 * Starts the update server's stand-in (its latest version, forced or not, the app id it knows, its
 * sign key, and whether the API host answers at all), then the screen under Robolectric; lets the
 * main looper and the app's threads run, and prints what the screen shows, the intents it starts,
 * the stand-in's requests and whether the screen finished. A storage permission that the screen asks
 * for is answered as -Dstorage says. It never destroys the screen: onDestroy
 * calls System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRun {

    private String shown = "";

    private int requestsPrinted;

    private String shownDialog;

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "Hke360CRMainActivity");
        String installed = System.getProperty("installed", "");
        String latest = System.getProperty("latest", BuildConfig.VERSION_NAME);
        boolean forced = Boolean.getBoolean("forced");
        boolean apiDown = Boolean.getBoolean("apiDown");
        byte[] apk = new byte[8 * 1024];
        Arrays.fill(apk, (byte) 'A');
        UpdateServerStandIn standIn = new UpdateServerStandIn(System.getProperty("knownApp", Configs.getConfigFile().getUuId()),
                latest, forced, apk, System.getProperty("signKey", Constants.SIGNKEY)).start();
        Screens.pointAt(standIn, apiDown);
        System.out.println("update server stand-in: latest " + latest + (forced ? " (forced)" : "") + (apiDown ? ", API host down" : ""));
        System.out.println("screen " + screen + ", installed: " + (installed.isEmpty() ? "none" : installed));
        Class<? extends Activity> screenClass = Class.forName("com.pelsatro.funtvxl." + screen).asSubclass(Activity.class);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new TextsWatcher());
        Activity activity = Screens.start(screenClass, installed.isEmpty() ? new String[0] : installed.split(","));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            boolean granted = !"refused".equals(System.getProperty("storage"));
            System.out.println("asked for " + Arrays.toString(request.requestedPermissions) + ": " + (granted ? "granted" : "refused"));
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        Screens.waitFor(() -> report(activity, standIn), Long.getLong("seconds", 10) * 1000);
        report(activity, standIn);
        standIn.stop();
        File apkFile = new File(activity.getFilesDir(), "Apk.apk");
        System.out.println(apkFile.exists() ? "downloaded files/Apk.apk: " + apkFile.length() + " bytes" : "downloaded nothing");
        System.out.println(activity.isFinishing() ? "finished" : "still open");
    }

    /** Prints what is new since the last call; true once the screen finished or shows a dialog. */
    private boolean report(Activity activity, UpdateServerStandIn standIn) {
        List<String> requests = standIn.requests();
        for (; requestsPrinted < requests.size(); requestsPrinted++) {
            System.out.println("server " + requests.get(requestsPrinted));
        }
        String shows = shows(activity.getWindow().getDecorView(), new ArrayList<String>()).toString();
        if (!shows.equals(shown)) {
            System.out.println("shows " + shows);
            shown = shows;
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started " + intent + (intent.getExtras() == null ? "" : " extras " + intent.getExtras()));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            String dialogShows = "dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]";
            if (!dialogShows.equals(shownDialog)) {
                System.out.println(dialogShows);
                shownDialog = dialogShows;
            }
            return true;
        }
        return activity.isFinishing();
    }

    /** Once the screen has made its views, prints every text a view is given, such as the download's progress. */
    private static class TextsWatcher implements Application.ActivityLifecycleCallbacks {
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            watchTexts(activity.getWindow().getDecorView());
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static void watchTexts(View view) {
        if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable text) {
                    System.out.println("text " + text);
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watchTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static List<String> shows(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shows(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
