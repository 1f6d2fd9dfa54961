/*
 * Persists user data for the app: the cookie, password and a ConfigFile are Java-serialized,
 * Base64-encoded and stored as strings through helperSharedPreferences, while the username, last
 * channel and an integer code are stored directly. Instance methods use a Context set once by
 * getInstance, so getInstance must be called before them. Static methods use files in the cache
 * directory from FileUtils: the key text goes to ".key" unchanged and the MAC goes to ".conf"
 * after Video3des encryption, and the read methods reverse these steps. The string and object
 * reads return null when nothing usable is stored.
 */
package utils;

import android.content.Context;
import android.util.Base64;

import com.pelsatro.funtvxl.TVApplication;
import com.jalmelio.auxc.assist.helperSharedPreferences;
import com.jalmelio.auxc.utils.LogDog;
import com.jalmelio.auxc.utils.Video3des;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import server.ConfigFile;

/**
 * 保存用户信息
 */
public class UserSharedPreferences {
    /**
     * Single shared instance, created lazily under the class lock by getInstance.
     */
    private static UserSharedPreferences userSharedPreferences;
    private Context context;

    // 单例
    public synchronized static UserSharedPreferences getInstance(Context context) {
        if (userSharedPreferences == null) {
            userSharedPreferences = new UserSharedPreferences();
            // Only the context from the first call is kept; contexts passed to later calls are
            // ignored.
            userSharedPreferences.context = context;
        }
        return userSharedPreferences;
    }

    // 保存Cookie
    public boolean saveCookie(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // ObjectOutputStream writes a stream header before the serialized String, so the
            // stored value is not the plain text, and getCookie must read it back with
            // ObjectInputStream.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(str);
            String cookie = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            helperSharedPreferences.setStringSP("Cookie", cookie, context);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // 获取Cookie
    public String getCookie() {
        String cookie = helperSharedPreferences.getStringSP("Cookie", context);
        String cookie1 = null;
        // An empty stored string means nothing was saved, and the method returns null without
        // decoding.
        if (!cookie.equals("")) {
            byte[] bytes = Base64.decode(cookie, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // If the bytes are not a serialized String, readObject or the cast throws, and the
                // catch returns the still-null result.
                cookie1 = (String) ois.readObject();
            } catch (Exception e) {
                return cookie1;
            }
            return cookie1;
        } else {
            return cookie1;
        }
    }

    // 保存当前播放频道
    public void savePrevious(String previous) {
        helperSharedPreferences.setStringSP("channelNumber", previous, context);
    }

    // 获取当前播放频道
    public String getPrevious() {
        String previous = helperSharedPreferences.getStringSP("channelNumber", context);
        // An empty stored value is mapped to null, so callers only need to test for null.
        if (previous.equals("")) {
            previous = null;
        }
        return previous;
    }

    /**
     * 保存当前用户名
     */
    public void saveUserName(String user) {
        helperSharedPreferences.setStringSP("username", user, context);
    }

    /**
     * 保存当前用户密码
     */
    public boolean savePassWord(String password) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Same serialize-then-Base64 scheme as saveCookie, stored under the "password" key,
            // and getPassWord reverses it.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(password);
            String b64Password = new String(Base64.encode(
                    baos.toByteArray(), Base64.DEFAULT));

            helperSharedPreferences.setStringSP("password", b64Password,
                    context);
            return true;
        } catch (IOException e) {

            return false;
        }
    }

    /**
     * 获取记住的用户名
     */
    public String getUserName() {
        String username = helperSharedPreferences.getStringSP("username",
                context);
        if (username.equals("")) {
            username = null;
        }
        return username;
    }

    /**
     * 获取记住的用户密码
     */
    public String getPassWord() {
        String b64Password = helperSharedPreferences.getStringSP(
                "password", context);
        String rememberPassword = null;
        if (!b64Password.equals("")) {
            byte[] passwordBytes = Base64.decode(b64Password, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    passwordBytes);

            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // As in getCookie, a failed read or cast leaves rememberPassword null, and that
                // null is returned.
                rememberPassword = (String) ois.readObject();
            } catch (Exception e) {

                return rememberPassword;
            }
        } else {
            return rememberPassword;
        }
        return rememberPassword;
    }

    /**
     * 清空记住的用户名和密码
     */
    public void clearPassWord() {
        // Only the username and password keys are cleared; the cookie, channel, code and config
        // stay stored.
        helperSharedPreferences.clearSharedPreferences("username", context);
        helperSharedPreferences.clearSharedPreferences("password", context);
    }

    // 保存最新版本Code
    public void saveXmlCode(int code) {
        // The int is stored as is under "xmlcode", and getXmlCode returns whatever getIntegerSP
        // yields for that key.
        helperSharedPreferences.setIntegerSP("xmlcode", code, context);
    }

    /**
     * 获取之前保存的版本号
     */
    public int getXmlCode() {
        return helperSharedPreferences.getIntegerSP("xmlcode", context);
    }

    /**
     *保存秘钥到缓存目录
     */
    public static void saveRsa(String rsa) {
        try {
            LogDog.i("rsa="+rsa);
            // Strips the label and the PEM header and footer, leaving the Base64 body and any line
            // breaks around it; getRsa later joins the lines, so a body written as "AAA\nBBB"
            // reads back as "AAABBB".
            rsa = rsa.replace("rsa_public","");
            LogDog.i("rsa="+rsa);
            rsa = rsa.replace("-----BEGIN PUBLIC KEY-----","");
            LogDog.i("rsa="+rsa);
            rsa = rsa.replace("-----END PUBLIC KEY-----","");
            LogDog.i("rsa="+rsa);
            File outFile = FileUtils.getCacheDirectory(
                    TVApplication.getInstance(), true);
            LogDog.i(outFile.toString());

            File sdfile = new File(outFile.toString());
            // File.delete removes a directory only when it is empty, so an existing directory that
            // already holds ".conf" stays in place; mkdirs then makes sure the path exists before
            // the write.
            if (sdfile.exists()) {
                sdfile.delete();
            }
            sdfile.mkdirs();
            // The file is written with the platform default charset, and any earlier ".key" is
            // overwritten.
            FileOutputStream out = new FileOutputStream(sdfile + File.separator + ".key");
            try {
                out.write(rsa.getBytes());
            } finally {
                out.close();
            }
            LogDog.i(" save sd");
        } catch (FileNotFoundException e) {
            // Failures are reported through MobclickAgent.reportError and the stack trace only,
            // and the caller gets no return value to check.
            MobclickAgent.reportError(TVApplication.getInstance(),e+"save failed FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            MobclickAgent.reportError(TVApplication.getInstance(),e+"save failed Exception");
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存目录中保存的秘钥
     */
    public static String getRsa() {
        String rsa = null;
        StringBuffer stringBuilder = new StringBuffer();
        try {
            File homedir = FileUtils.getCacheDirectory(
                    TVApplication.getInstance(), true);
            File sdfile = new File(homedir, ".key");
            FileInputStream fis = new FileInputStream(sdfile);
            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(fis));
                String str;
                // readLine drops the line terminators, so the lines are concatenated with no
                // separator.
                while ((str = bReader.readLine()) != null) {
                    stringBuilder.append(str);
                }
                rsa = stringBuilder.toString();
                LogDog.i("rsa="+rsa);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            // A missing ".key" file throws FileNotFoundException, which is an IOException, so the
            // method returns null.
            e.printStackTrace();
        }

        return rsa;
    }


    /**
     * 获取本地缓存 mac
     */
    public static String getCacheMac() {
        String cacheMac = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File homedir = FileUtils.getCacheDirectory(
                    TVApplication.getInstance(), true);
            File sdfile = new File(homedir, ".conf");
            LogDog.i("sdfile="+sdfile);
            FileInputStream fis = new FileInputStream(sdfile);
            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(fis));
                String str;
                while ((str = bReader.readLine()) != null) {
                    stringBuilder.append(str);
                }
                cacheMac = stringBuilder.toString();
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable ".conf" leaves cacheMac null and skips decryption.
        if (cacheMac != null){
            // Content of three characters or fewer is treated as no MAC and gives null; anything
            // longer is decrypted with TVApplication.ANDROIDID as the key.
            if(cacheMac.length()>3){
                Video3des video3des = new Video3des();
                String videoMac = video3des.decrypt(cacheMac, TVApplication.ANDROIDID);

                if (videoMac == null) {
                    // A null from decrypt gives the marker string "error" instead of null, so
                    // callers can tell a failed decryption apart from an absent file.
                    cacheMac = "error";
                } else {
                    // Lowercasing with Locale.ENGLISH gives the same result on any device locale;
                    // for example, "AA:BB" becomes "aa:bb".
                    cacheMac = videoMac.toLowerCase(Locale.ENGLISH);
                }
            }else {
                cacheMac = null;
            }
        }
        return cacheMac;
    }

    /**
     * 保存mac到缓存
     */
    public static void saveMac(String mac) {
        // Unlike saveRsa, any file error here is swallowed with no log or report.
        try {
            Video3des video3des = new Video3des();
            // getCacheMac decrypts with this same ANDROIDID key, so a saved value can only be read
            // back with that key.
            String encodeMac = video3des.encrypt(mac, TVApplication.ANDROIDID);
            File outFile = FileUtils.getCacheDirectory(
                    TVApplication.getInstance(), true);
            LogDog.i(outFile.toString());
            // This uses the same directory handling as saveRsa: the directory is recreated if
            // needed, and ".conf" is overwritten.
            File sdfile = new File(outFile.toString());
            if (sdfile.exists()) {
                sdfile.delete();
            }
            sdfile.mkdirs();
            FileOutputStream out = new FileOutputStream(sdfile + File.separator + ".conf");
            try {
                out.write(encodeMac.getBytes());
            } finally {
                out.close();
            }
            LogDog.i(" save sd");
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * 保存ConfigFile
     */
    public boolean saveConfigFile(ConfigFile configFile) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // ConfigFile must be Serializable, or writeObject throws NotSerializableException, an
            // IOException, and the method returns false.
            oos.writeObject(configFile);
            String configString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            helperSharedPreferences.setStringSP("configFile", configString, context);
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 获取ConfigFile
     */
    public ConfigFile  getConfigFile() {
        String configString = helperSharedPreferences.getStringSP("configFile", context);
        ConfigFile configFile = null;
        if (!configString.equals("")) {
            byte[] bytes = Base64.decode(configString, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // If the stored data no longer matches the ConfigFile class or is corrupt,
                // deserialization throws and null is returned, so callers must handle null.
                configFile = (ConfigFile) ois.readObject();
            } catch (Exception e) {
                return null;
            }
            return configFile;
        } else {
            return configFile;
        }
    }
}
