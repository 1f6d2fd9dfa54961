package server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelsatro.funtvxl.TVApplication;
import com.jalmelio.auxc.bean.Version;

/**
 * 获取APP版本
 *
 */
public class VersionServer {
    /**
     * 获取版本号
     * @return 当前应用的版本，获取失败返回null
     */
    public static Version getAppVersionName() {
        Context context = TVApplication.getInstance();

        Version version = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            int versioncode = info.versionCode;

            // A missing or empty versionName returns null instead of a Version.
            if (versionName == null || versionName.length() <= 0) {
                return null;
            }
            version = new Version();
            version.setName(versionName);
            // The code is stored as a decimal string, so 12 becomes "12".
            version.setCode(""+versioncode);
        } catch (Exception e) {
            // A failed lookup is logged and null is returned.
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }
}
