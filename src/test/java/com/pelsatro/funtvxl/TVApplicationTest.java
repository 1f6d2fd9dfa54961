/*
 * Checks that, under Robolectric, the application's start has already saved a ConfigFile in the
 * user preferences holding this package's API host, public key, app id and cache file name.
 */
package com.pelsatro.funtvxl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ConfigFile;
import utils.Configs;
import utils.UserSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class TVApplicationTest {

    @Test
    public void startStoresTheConfigFileOfThisPackage() {
        // Nothing is saved beforehand, so these values can only come from the application's own
        // start.
        ConfigFile config = UserSharedPreferences.getInstance(TVApplication.getInstance()).getConfigFile();
        assertEquals("http://api.gamma.example", config.getHostapi());
        assertEquals(Configs.hke360_CR_Key, config.getPublicKey());
        assertEquals("HKECR_APP_UUID", config.getUuId());
        assertEquals(".hkecr", config.getCacheFile());
    }
}
