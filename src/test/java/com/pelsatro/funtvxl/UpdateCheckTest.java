package com.pelsatro.funtvxl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import updateserver.UpdateServerStandIn;
import utils.Constants;

/** The update check against the update server's stand-in, the fallback version file, the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final byte[] apk = new byte[5000];

    private UpdateServerStandIn standIn;

    private Activity screen(String latest, boolean forced, String knownApp, String signKey, boolean apiDown) throws Exception {
        new Random(7).nextBytes(apk);
        standIn = new UpdateServerStandIn(knownApp, latest, forced, apk, signKey).start();
        Screens.pointAt(standIn, apiDown);
        return Screens.start(Hke360CRMainActivity.class, "com.pelsatro.sll");
    }

    /**
     * The usual case: the app id and sign key the app itself uses, with the API host up.
     */
    private Activity screen(String latest, boolean forced) throws Exception {
        return screen(latest, forced, "HKECR_APP_UUID", Constants.SIGNKEY, false);
    }

    @After
    public void stopStandIn() {
        // Stopping also clears the proxy properties, so later tests in the same JVM do not route
        // through a closed port.
        standIn.stop();
    }

    private Intent installIntent(Activity activity) {
        // Drains the started activities in order and returns the first VIEW intent, or null if
        // there is none; intents passed over are consumed, so a second call sees only later ones.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private void assertDownloadedAndHandedToInstaller(Activity activity) throws Exception {
        // The waitFor result is not checked here; if the screen never finishes, the lookup below
        // finds no intent and the next line fails.
        Screens.waitFor(activity::isFinishing, 20000);
        Intent install = installIntent(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://com.pelsatro.hkecr.fileProvider/"));
        assertArrayEquals(apk, Files.readAllBytes(new File(activity.getFilesDir(), "Apk.apk").toPath()));
        // The progress line must have reached 100%, not stopped at an earlier value.
        assertEquals("软件下载中：100%", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());
    }

    private String error(Activity activity) throws Exception {
        TextView error = activity.findViewById(R.id.tv_error);
        // If no error appears within 20 s, the empty text is returned and the caller's comparison
        // fails.
        Screens.waitFor(() -> error.getText().length() > 0, 20000);
        return error.getText().toString();
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        assertDownloadedAndHandedToInstaller(screen("3.3.0", false));
    }

    @Test
    public void aForcedUpdateIsDownloaded() throws Exception {
        assertDownloadedAndHandedToInstaller(screen("3.2.0", true));
    }

    @Test
    public void withNoUpdateTheScreenCloses() throws Exception {
        Activity activity = screen("3.2.0", false);
        assertTrue(Screens.waitFor(activity::isFinishing, 20000));
        assertFalse(new File(activity.getFilesDir(), "Apk.apk").exists());
    }

    @Test
    public void theServersRefusalsAreShown() throws Exception {
        assertEquals("1002 找不到匹配应用", error(screen("3.3.0", false, "OTHER_APP_UUID", Constants.SIGNKEY, false)));
        standIn.stop();
        assertEquals("1001", error(screen("3.3.0", false, "HKECR_APP_UUID", "another sign key", false)));
    }

    @Test
    public void whenTheApiHostIsDownANewerVersionFileIsDownloaded() throws Exception {
        assertDownloadedAndHandedToInstaller(screen("3.3.0", false, "HKECR_APP_UUID", Constants.SIGNKEY, true));
    }

    @Test
    public void versionNamesAreComparedPartByPart() throws Exception {
        // The version file's code for 4.0 is 40, below 3.3.0's 330, so comparing the dot-stripped
        // codes would not find an update; comparing the names part by part does, since 4 beats 3.
        assertDownloadedAndHandedToInstaller(screen("4.0", false, "HKECR_APP_UUID", Constants.SIGNKEY, true));
    }

    @Test
    public void aCheckWhoseAnswerCannotBeOpenedSaysThereIsNoNetwork() throws Exception {
        standIn = new UpdateServerStandIn("HKECR_APP_UUID", "3.3.0", false, apk, Constants.SIGNKEY).start();
        // Not pointed at the stand-in: the app's own public key does not open the stand-in's answer.
        assertEquals("当前无网络，请稍后再试", error(Screens.start(Hke360CRMainActivity.class, "com.pelsatro.sll")));
    }

    @Test
    public void whenTheApiHostIsDownAVersionFileThatIsNotNewerIsLeft() throws Exception {
        Activity activity = screen("3.2.0", false, "HKECR_APP_UUID", Constants.SIGNKEY, true);
        // The version file must have been fetched first, so the pause below covers what the app
        // does after reading it.
        assertTrue(Screens.waitFor(() -> standIn.requests().toString().contains(".xml -> 200"), 20000));
        // A fixed 1 s pause: the condition is never true, so waitFor just runs out its timeout
        // before the negative checks.
        Screens.waitFor(() -> false, 1000);
        assertFalse(activity.isFinishing());
        assertFalse(standIn.requests().toString().contains(".apk"));
        assertNull(installIntent(activity));
    }
}
