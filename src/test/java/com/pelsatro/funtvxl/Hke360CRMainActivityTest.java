/*
 * Checks which login activity Hke360CRMainActivity launches, and with which type extra, depending
 * on which companion package is installed. It also checks that the screen finishes when neither
 * package is installed.
 */
package com.pelsatro.funtvxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Hke360CRMainActivityTest {

    private Intent startedWith(String installed) throws Exception {
        // Installs the given package through Screens.start, then takes the first intent the screen
        // started, or null if it started none.
        return shadowOf(Screens.start(Hke360CRMainActivity.class, installed)).getNextStartedActivity();
    }

    @Test
    public void startsTheInstalledCompanionAppWithItsType() throws Exception {
        Intent intent = startedWith("com.pelsatro.sll");
        assertEquals(new ComponentName("com.pelsatro.sll", "com.pelsatro.goddess.launcher.HSLoginActivity"), intent.getComponent());
        assertEquals("hkecr", intent.getStringExtra("type"));
    }

    @Test
    public void startsTheBoxAppWithTheBoxType() throws Exception {
        Intent intent = startedWith("com.pelsatro.sllbox");
        assertEquals(new ComponentName("com.pelsatro.sllbox", "com.pelsatro.goddess.launcher.HSLoginActivity"), intent.getComponent());
        assertEquals("sllbox", intent.getStringExtra("type"));
    }

    @Test
    public void closesWhenNeitherIsInstalled() throws Exception {
        // With nothing installed, the screen ends itself instead of launching anything.
        assertTrue(Screens.start(Hke360CRMainActivity.class).isFinishing());
    }
}
