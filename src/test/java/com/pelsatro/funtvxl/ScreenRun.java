package com.pelsatro.funtvxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start runner, not a test (Surefire's default includes skip it). The README's start command:
 * mvn -q test -Dtest=ScreenRun [-Dscreen=Hke360CRMainActivity] [-Dinstalled=com.pelsatro.sll] [-Dseconds=10]
 * Starts the screen under Robolectric, lets the main looper and the app's threads run, and prints
 * what the screen shows, the intents it starts and whether it finished. It never destroys the
 * screen: onDestroy calls System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRun {

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "Hke360CRMainActivity");
        String installed = System.getProperty("installed", "");
        long seconds = Long.getLong("seconds", 10);
        System.out.println("screen " + screen + ", installed: " + (installed.isEmpty() ? "none" : installed));
        Class<? extends Activity> screenClass = Class.forName("com.pelsatro.funtvxl." + screen).asSubclass(Activity.class);
        Activity activity = Screens.start(screenClass, installed.isEmpty() ? new String[0] : installed.split(","));
        String shown = "";
        long end = System.currentTimeMillis() + seconds * 1000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = shows(activity.getWindow().getDecorView(), new ArrayList<String>()).toString();
            if (!now.equals(shown)) {
                System.out.println("shows " + now);
                shown = now;
            }
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started " + intent + (intent.getExtras() == null ? "" : " extras " + intent.getExtras()));
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                ShadowAlertDialog dialogShadow = shadowOf(dialog);
                System.out.println("dialog \"" + dialogShadow.getTitle() + "\": " + dialogShadow.getMessage()
                        + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
                break;
            }
            if (activity.isFinishing() || System.currentTimeMillis() > end) {
                break;
            }
            Thread.sleep(100);
        }
        System.out.println(activity.isFinishing() ? "finished" : "still open");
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
