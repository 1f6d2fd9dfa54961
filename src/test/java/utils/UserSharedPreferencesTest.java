/*
 * Round-trips values through UserSharedPreferences: the login name and password, the cookie, the
 * previous channel, the RSA key text, and the ConfigFile written by Configs.setCacheFile.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsatro.funtvxl.TVApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ConfigFile;

/** The user data the app stores. */
@RunWith(RobolectricTestRunner.class)
public class UserSharedPreferencesTest {

    private final UserSharedPreferences preferences = UserSharedPreferences.getInstance(TVApplication.getInstance());

    @Test
    public void userNameAndPasswordAreSavedReadAndClearedTogether() {
        preferences.saveUserName("box-user");
        preferences.savePassWord("s3cret");
        assertEquals("box-user", preferences.getUserName());
        assertEquals("s3cret", preferences.getPassWord());
        // clearPassWord clears the user name as well as the password.
        preferences.clearPassWord();
        assertNull(preferences.getUserName());
        assertNull(preferences.getPassWord());
    }

    @Test
    public void theCookieComesBackAndAnEmptyChannelReadsAsNone() {
        preferences.saveCookie("session=42; path=/");
        assertEquals("session=42; path=/", preferences.getCookie());
        // An empty string is read back as null, not as an empty string.
        preferences.savePrevious("");
        assertNull(preferences.getPrevious());
    }

    @Test
    public void theRsaKeyFileHoldsTheKeyBodyAlone() {
        // The leading text, the BEGIN and END lines and the line breaks are removed, which leaves
        // the two body lines joined.
        UserSharedPreferences.saveRsa("rsa_public-----BEGIN PUBLIC KEY-----\nMIIBIjAN\nBgkqhkiG\n-----END PUBLIC KEY-----\n");
        assertEquals("MIIBIjANBgkqhkiG", UserSharedPreferences.getRsa());
    }

    @Test
    public void setCacheFileStoresTheConfigFileWithTheFuntvHost() {
        ConfigFile config = new ConfigFile();
        config.setCacheFile(".mainfunboxe");
        config.setPublicKey(Configs.vntv_Key);
        config.setUuId("VNTV_APP_UUID");
        // No host was set on config; the first assertion below shows the saved copy carries
        // Configs.funtv_api.
        Configs.setCacheFile(config);
        ConfigFile saved = preferences.getConfigFile();
        assertEquals(Configs.funtv_api, saved.getHostapi());
        assertEquals(".mainfunboxe", saved.getCacheFile());
        assertEquals(Configs.vntv_Key, saved.getPublicKey());
        assertEquals("VNTV_APP_UUID", saved.getUuId());
    }
}
