/*
 * Looks up the device's MAC address and hands it to a registered MacListener. isMac first uses the
 * value cached in UserSharedPreferences. Otherwise, when NetworkManager reports a mobile
 * connection, it switches Wi-Fi on in an AsyncTask, and two seconds later FindMacHandler runs
 * findMac and switches Wi-Fi off again; on any other connection findMac runs at once. findMac
 * tries shell reads of sysfs, NetworkInterface hardware addresses, the eth0 file and WifiManager
 * in a fixed order, and caches any usable result. The string "error" marks failure throughout.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.pelsatro.funtvxl.TVApplication;
import com.jalmelio.auxc.utils.LogDog;
import com.jalmelio.auxc.utils.NetworkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * 获得Mac地址
 */

public class MacManager {
    /**
     * Message code for the delayed lookup posted after Wi-Fi is switched on; FindMacHandler acts
     * only on this value.
     */
    private final static int FINDMAC = 0x00010001;
    /**
     * Handler() binds to the Looper of the thread that constructs MacManager, so construction must
     * happen on a Looper thread, and the delayed FINDMAC lookup later runs there.
     */
    private Handler handler = new FindMacHandler();
    private MacListener macListener;
    /**
     * Set only by toOpenWifi; FindMacHandler uses it to turn Wi-Fi back off after the delayed
     * lookup.
     */
    private WifiManager wifiManager = null;

    public void setMacListener(MacListener macListener) {
        this.macListener = macListener;
    }

    private void setMac(String mac) {
        // With no listener registered the address is dropped, although findMac has already cached
        // any usable one.
        if (macListener != null) macListener.onMac(mac);
    }

    @SuppressLint("StaticFieldLeak")
    public void toOpenWifi() {

        wifiManager = (WifiManager) TVApplication.getInstance().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        // When Wi-Fi is already on, the lookup runs synchronously on the calling thread and Wi-Fi
        // is left on.
        if (wifiManager.isWifiEnabled()) {
            setMac(findMac());
        } else {
            LogDog.i("正在打开wifi");
            new AsyncTask<Object, Object, Boolean>() {
                @Override
                protected Boolean doInBackground(Object... params) {
                    // The boolean result of setWifiEnabled is ignored; onPostExecute schedules the
                    // lookup either way.
                    return wifiManager.setWifiEnabled(true);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // Waits 2000 ms so the freshly enabled interface can report an address before
                    // findMac reads it on the handler's thread.
                    handler.sendEmptyMessageDelayed(FINDMAC, 2000);

                }
            }.execute();

        }
    }

    public void isMac() {
        String mac = UserSharedPreferences.getCacheMac();
        // Only null triggers a fresh lookup; any cached string, including an empty one, is handed
        // out as is.
        if (mac != null) {
            setMac(mac);
        } else {
            if (NetworkManager.isMobile(TVApplication.getInstance())) {
                toOpenWifi();
            } else {
                setMac(findMac());
            }
        }
    }

    private String findMac() {

        String mac = null;
        // From API 23 the sources run in this order: eth0 via cat, wlan0 via cat, eth0 via
        // NetworkInterface, wlan0 via NetworkInterface, stopping at the first non-empty result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getAndroid23Mac(null);
            LogDog.i("6.0 local mac:" + mac);
            if (mac == null || "".equals(mac)) {
                mac = getAndroid23Mac("w");
                LogDog.i("6.0 wifi mac:" + mac);
            }

            if (mac == null || "".equals(mac)) {
                mac = getAndroid24Mac(null);
                LogDog.i("7.0 local mac:" + mac);
            }
            if (mac == null || "".equals(mac)) {
                mac = getAndroid24Mac("w");
                LogDog.i("7.0 wifi mac:" + mac);
            }

            // Setting error here means the getLocalMac and getWifiMacAddress fallbacks below are
            // reached only below API 23.
            if (mac == null || "".equals(mac)) {
                mac = "error";
            }
        }

        if (mac == null || "".equals(mac)) {
            mac = getLocalMac();
        }

        if (mac == null || mac.equals("")) {
            mac = getWifiMacAddress();
        }
        // Empty results and 02:00:00:00:00:00 become error, which is never cached, so the next
        // isMac repeats the lookup; any other value is saved trimmed.
        if (mac == null || "".equals(mac)) {
            mac = "error";
        } else {
            if (!"error".equals(mac)) {
                if ("02:00:00:00:00:00".equals(mac)) {
                    mac = "error";
                } else {
                    UserSharedPreferences.saveMac(mac.trim());
                }
            }
        }
        return mac;
    }

    /**
     * Follows the same chain as findMac restricted to eth0 sources, without the WifiManager
     * fallback and without caching.
     */
    private String findLocalMac() {
        String mac = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getAndroid23Mac(null);
            LogDog.i("6.0 local mac:" + mac);
            if (mac == null || "".equals(mac)) {
                mac = getAndroid24Mac(null);
                LogDog.i("7.0 local mac:" + mac);
            }

            if (mac == null || "".equals(mac)) {
                mac = "error";
            }
        }

        if (mac == null || "".equals(mac)) {
            mac = getLocalMac();
        }

        if (mac == null || "".equals(mac)) {
            mac = "error";
        } else if (!"error".equals(mac) && "02:00:00:00:00:00".equals(mac)) {
            mac = "error";
        }
        return mac;
    }

    /**
     * Follows the same chain restricted to wlan0; below API 23 it falls back to the busybox
     * ifconfig output instead of WifiManager, and nothing is cached.
     */
    private String findWifiMac() {
        String wifiMac = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wifiMac = getAndroid23Mac("w");
            LogDog.i("6.0 wifi mac:" + wifiMac);
            if (wifiMac == null || "".equals(wifiMac)) {
                wifiMac = getAndroid24Mac("w");
                LogDog.i("7.0 wifi mac:" + wifiMac);
            }
            if (wifiMac == null || "".equals(wifiMac)) {
                wifiMac = "error";
            }
        }
        if (wifiMac == null || "".equals(wifiMac)) {
            wifiMac = getNetMacAddress();
        }

        if (wifiMac == null || "".equals(wifiMac)) {
            wifiMac = "error";

        }
        if (!"error".equals(wifiMac)) {
            if ("02:00:00:00:00:00".equals(wifiMac)) {
                wifiMac = "error";
            }
        }
        return wifiMac;
    }

    /**
     * 获取eth0的Mac地址
     */
    public String getLocalMac() {
        String address = "/sys/class/net/eth0/address";
        StringBuilder strBuilder = new StringBuilder();
        File ethFile = new File(address);
        // A missing file returns null, and a read failure nulls the builder so null is returned
        // too; otherwise all lines are concatenated and lowercased.
        if (ethFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(ethFile));
                String tmpEth = null;
                while ((tmpEth = reader.readLine()) != null) {
                    strBuilder.append(tmpEth);
                }
            } catch (Exception e) {
                e.printStackTrace();
                strBuilder = null;
            } finally {
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            return strBuilder == null ? null : strBuilder.toString().toLowerCase(Locale.ENGLISH);
        }
        return null;
    }

    /**
     * 使用busybox的指令获取Mac地址
     */
    public String getNetMacAddress() {
        String mac = null;
        String result = null;
        result = callCmd("busybox ifconfig", "HWaddr");
        if (result != null) {
            if (result.length() > 0 && result.contains("HWaddr")) {
                // Keeps everything after the 6-character HWaddr marker, up to but not including
                // the line's last character, so a separating space stays at the front.
                mac = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
            }
            return mac == null ? null : mac.toLowerCase(Locale.ENGLISH);
        }
        return null;
    }

    /**
     * 调用系统指令，返回输出中第一行包含filter的内容
     */
    public String callCmd(String cmd, String filter) {
        String result = null;
        String line = null;
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);
            // Reading stops at the first line containing filter, or at the end of output, where
            // line is null and null is returned; only standard output is read.
            while ((line = br.readLine()) != null && !line.contains(filter)) {
            }
            result = line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (proc != null) proc.destroy();
        }
        return result;
    }

    private static String parseByte(byte b) {
        // toHexString sign-extends negative bytes, and taking the last three characters keeps two
        // hex digits and a colon: 5 gives 005: then 05:, and (byte)0xAB, which is -85, gives
        // 00ffffffab: then ab:.
        String s = "00" + Integer.toHexString(b) + ":";
        return s.substring(s.length() - 3);
    }

    //获取以太网地址
    public static final String getNetMacAdd() {
        StringBuffer sb = new StringBuffer();
        byte[] mac = null;
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            found:
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface ni = netInterfaces.nextElement();
                Enumeration<InetAddress> address = ni.getInetAddresses();
                while (address.hasMoreElements()) {
                    InetAddress ip = address.nextElement();
                    // Only IPv4 addresses that are neither wildcard nor loopback count. A
                    // site-local address records its interface's hardware address but keeps
                    // searching, while the first address that is neither site-local nor link-local
                    // wins and leaves both loops through the found label.
                    if (!ip.isAnyLocalAddress() && ip instanceof Inet4Address
                            && !ip.isLoopbackAddress()) {
                        if (ip.isSiteLocalAddress()) {
                            mac = ni.getHardwareAddress();
                        } else if (!ip.isLinkLocalAddress()) {
                            mac = ni.getHardwareAddress();
                            break found;
                        }
                    }
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String s = null;
        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                sb.append(parseByte(mac[i]));
            }
            // Drops the trailing colon left by the last parseByte group; null is returned when no
            // interface qualified.
            s = sb.substring(0, sb.length() - 1);
        }
        return s;
    }

    //通过读取系统配置文件获取Mac地址
    public String getAndroid23Mac(String prefix) {
        String line = "";
        String macSerial = "";
        Process process = null;
        try {
            // A null prefix reads eth0; otherwise the prefix plus lan0 is read, so w reads wlan0.
            process = Runtime.getRuntime().exec("cat /sys/class/net/" + (prefix == null ? "eth0" : prefix + "lan0") + "/address ");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // line starts as empty text so the loop body runs; the first line read is trimmed and
            // taken and the loop exits, while an immediate end of output leaves macSerial empty.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
            LogDog.i("6.0mac------" + macSerial);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) process.destroy();
        }
        // The fallback always reads the eth0 file, even for a wlan0 prefix, and keeps the first 17
        // characters, the length of aa:bb:cc:dd:ee:ff; a missing or shorter file throws, is
        // caught, and leaves the empty string.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                macSerial = loadFileAsString("/sys/class/net/eth0/address").toLowerCase(Locale.ENGLISH).substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // macSerial is never null here, so failure shows as an empty string, which is why callers
        // test for both null and empty.
        return macSerial == null ? null : macSerial.toLowerCase(Locale.ENGLISH);
    }

    //读取文件方法
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads 4096-char chunks until read returns -1.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }


    //wifi地址获取
    public String getWifiMacAddress() {
        WifiManager wifi = (WifiManager) TVApplication.getInstance().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }


    //7.0系统Mac读取
    public static String getAndroid24Mac(String prefix) {
        String macSerial = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Interface names are compared case-insensitively against eth0 or the prefix plus
                // lan0, and the first match decides the result.
                if (!nif.getName().equalsIgnoreCase(prefix == null ? "eth0" : prefix + "lan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X formats a negative Byte as unsigned, so (byte)0xAB prints AB and every
                    // byte yields two digits and a colon; the last colon is then removed and the
                    // result lowercased.
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString().toLowerCase(Locale.ENGLISH);
            }
        } catch (Exception ex) {

        }
        // Reached with null when no interface matches or an exception was swallowed; an empty
        // hardware address instead gives an empty string.
        return macSerial;
    }


    private class FindMacHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs the lookup on the handler's thread, then switches Wi-Fi off again, because
                // this message is posted only after toOpenWifi enabled it.
                case FINDMAC:
                    setMac(findMac());
                    if (wifiManager != null) {
                        wifiManager.setWifiEnabled(false);
                    }
                    break;
            }
        }
    }

    /**
     * Receives either an address or the string error; a value cached through isMac is passed on as
     * stored.
     */
    public interface MacListener {
        void onMac(String mac);
    }
}
