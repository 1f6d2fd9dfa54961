/*
 * Acts as a launcher that starts one of two companion apps, then checks a server for updates and
 * installs a downloaded APK. onCreate binds the views, asks for storage permission on Android M
 * and later, and calls initLoading. initLoading picks the package to launch, either cached in
 * shared preferences or found among installed apps, and starts it. Launching the package also
 * starts findTime, which reads the server time and passes it to checkVersion. A handler polls
 * connectivity. Each update path that finds a URL starts a DownloadApp thread, whose
 * UpdateDownload callbacks drive the progress views and then the installer intent.
 */
package com.pelsatro.funtvxl;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.jalmelio.auxc.assist.helperSharedPreferences;
import com.jalmelio.auxc.bean.Version;
import com.jalmelio.auxc.utils.LogDog;
import com.jalmelio.auxc.utils.NetworkManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

import server.CheckVersionModel;
import server.Datas;
import server.ServiceTime;
import server.TimeModel;
import server.UrlRequest;
import server.VersionServer;

import utils.BurnDialog;
import utils.MacManager;
import utils.UpdateDownloadView;
import utils.UpdatePresenter;

public class Hke360CRMainActivity extends Activity {

    /**
     * Request code sent with the storage permission request and matched again in permissionResult.
     */
    public static final int REQUEST_STORAGE = 0;
    /**
     * Shared-preferences key that holds the package chosen to launch.
     */
    private static final String package_name = "pgname";
    /**
     * Passed to queryAppInfo as the package to look for; box360 is matched inside that same loop
     * as the alternative.
     */
    private String funTV = "com.pelsatro.sll";
    private String box360 = "com.pelsatro.sllbox";
    private static String TAG = "funtv";
    private Context context;
    private TextView macTextView;
    private RelativeLayout progressBarRelativeLayout;
    private RoundCornerProgressBar progressBar;
    private TextView errorTextView;
    private TextView progressTextView;
    private ImageView launcherImageView;
    private ImageView iconImageView;
    private View downloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        initViews();
        // The permission result arrives later in onRequestPermissionsResult, so initLoading below
        // runs without waiting for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        // Must run after initViews, because the launch and message paths write to the views bound
        // there.
        initLoading();
    }

    //网络地址
    private void isHostAddress() {
        // Network calls run off the main thread, and the result is posted back with runOnUiThread
        // before any view or download work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlRequest urlRequest = new UrlRequest();
                // The version lookup goes ahead only when isNetWork(null) returns false.
                if (!urlRequest.isNetWork(null)) {
                    final Version version = urlRequest.findVersion();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogDog.i("地址不存在");
                            versionByCode(version);
                        }
                    });
                }
            }
        }).start();
    }

    //版本判断更新
    private void versionByCode(Version version) {
        // A null server version or a null local version ends the check with no message shown.
        if (version != null) {
            Version oldVersion = VersionServer.getAppVersionName();
            if (oldVersion != null) {
                //服务端version
                String newVername = version.getName();
                //本地version
                String oldVername = oldVersion.getName();
                LogDog.i("newVername=" + newVername + ",oldVername+" + oldVername);
                // A download starts only for a positive comparison, meaning the server name ranks
                // above the local one; equal or lower does nothing.
                if (VersionServer.compareVersionName(newVername, oldVername) > 0) {
                    new DownloadApp(version.getUrl()).start();
                }
            }
        }
    }

    /**
     * 更新服务时间
     */
    private void findTime() {
        // Starts the separate version-by-name check, which runs alongside this time-based check;
        // each one can start its own DownloadApp.
        isHostAddress();
        new AsyncTask<Object, Object, ServiceTime>() {
            @Override
            protected ServiceTime doInBackground(Object... params) {
                ServiceTime serviceTime = null;
                try {
                    serviceTime = TimeModel.findTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure an empty ServiceTime is returned; onPostExecute goes on to
                    // checkVersion only when it carries a non-null time string.
                    serviceTime = new ServiceTime();
                }
                return serviceTime;
            }

            @Override
            protected void onPostExecute(ServiceTime serviceTime) {
                super.onPostExecute(serviceTime);
                if (serviceTime != null && serviceTime.getDataTime() != null) {
                    checkVersion(serviceTime.getDataTime());
                }
            }
        }.execute();
    }

    /**
     * 检查版本更新
     *
     * @param time 服务时间
     */
    private void checkVersion(final String time) {
        new AsyncTask<Object, Object, Datas>() {
            @Override
            protected Datas doInBackground(Object... params) {
                Datas datas = null;
                try {
                    datas = CheckVersionModel.send(time);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result makes onCheckVersionResult show the no-network message.
                    datas = null;
                }
                return datas;
            }

            @Override
            protected void onPostExecute(Datas datas) {
                super.onPostExecute(datas);
                onCheckVersionResult(datas);
            }
        }.execute();
    }

    /**
     * 初始化拉去服务事件结果
     *
     * @param datas 数据
     */
    public void onCheckVersionResult(final Datas datas) {
        if (datas == null) {
            LogDog.i("检查版本失败");
            showMessage("当前无网络，请稍后再试");
            return;
        }
        // Branch order decides the outcome. A forced update wins first. Next, a full update with
        // RSA fields downloads. RSA, token and agreed fields with no full app fields exit. App
        // fields with token but no RSA download. Token and agreed alone exit. For example,
        // token+agreed+rsaUpdate with appurl null falls into the third branch and exits.
        if (datas.getApptype() != null && datas.getApptype().equals("App_Forced_Update") && datas.getAppurl() != null) {
            LogDog.i("表示Code为4030 应用强制更新");
            new DownloadApp(datas.getAppurl()).start();
        } else if (datas.getApptype() != null && datas.getAppver() != null && datas.getAppurl() != null //应用更新
                && datas.getRsaUpdate() != null && datas.getToken() != null && datas.getAgreed() != null) {//RSA更新认证
            LogDog.i("情况4:有应用更新、有RSA更新、认证通过");
            new DownloadApp(datas.getAppurl()).start();
        } else if (datas.getRsaUpdate() != null && datas.getToken() != null && datas.getAgreed() != null) {
            //不用更新
            LogDog.i("没有更新关闭");
            exit();
        } else if (datas.getApptype() != null && datas.getAppver() != null && datas.getAppurl() != null //应用更新
                && datas.getToken() != null && datas.getAgreed() != null) {//无RSA更新
            LogDog.i("情况2:有应用更新、无RSA更新、认证通过");
            new DownloadApp(datas.getAppurl()).start();

        } else if (datas.getToken() != null && datas.getAgreed() != null) {//无应用更新//无RSA更新
            LogDog.i("情况1:无应用更新、无RSA更新、认证通过");
            LogDog.i("没有更新关闭");
            exit();
        } else if (datas.getDataCode().equals("1006")) {
            //无该参数
            showMessage("1006 找不到当前版本的RSA（当前版本没有RSA）");
        } else if (datas.getDataCode().equals("1002")) {
            showMessage("1002 找不到匹配应用");
        } else if (datas.getDataCode().equals("1003")) {
            showMessage("1003 匹配的应用无效");
        } else if (datas.getDataCode().equals("1004")) {
            showMessage("1004 找不到匹配版本");
        } else if (datas.getDataCode().equals("1005")) {
            showMessage("1005 匹配的版本无效");
        } else {
            showMessage(datas.getDataCode());
        }
    }

    /**
     * finish leads to onDestroy, which ends the whole process.
     */
    private void exit() {
        finish();
    }


    /**
     * 检查当前是否安装有funtv或者box360
     */
    private void startActivity() {

        //从sharedPreference 查询是否有记录
        String savedPackage = getStringSP(package_name, context);
        // A cached package is tried first. If launching it throws, the cache is cleared and the
        // update check runs directly. On success, startFuntvBox starts the same check itself.
        Log.i("package=", "" + savedPackage);
        if (savedPackage != null) {//去调启动页
            try {
                startFuntvBox(savedPackage);
            } catch (Exception e) {
                //需要清空数据缓存
                setStringSP(package_name, null, context);
                //需要拉去服务器更新最新
                findTime();
                e.printStackTrace();
            }
        } else {//去查询是否存在该包名
            // queryAppInfo also caches whatever it finds, so the next start takes the cached
            // branch.
            String installedPackage = queryAppInfo(context, funTV);
            if (installedPackage != null) { //保存包名去调启动页
                try {
                    startFuntvBox(installedPackage);
                } catch (Exception e) {
                    //需要清空数据缓存
                    setStringSP(package_name, null, context);
                    //需要拉去服务器更新最新
                    findTime();
                    e.printStackTrace();
                }
            } else {
                // With neither companion package installed, the activity closes.
                finish();
            }
        }
    }

    /**
     * 初始化loading界面
     */
    private void initLoading() {
        startActivity();
        // Called on the main thread here, so runOnUiThread runs the Runnable at once rather than
        // queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isNetWorking(TVApplication.getInstance())) {
                    showMac();
                }
            }
        });
        // Starts the one-second connectivity polling loop handled by handler.
        handler.sendEmptyMessage(INTERNET);

    }

    /**
     * Last valid MAC reported by MacManager; set only in the showMac callback.
     */
    private String lmac = null;

    /**
     * 获取mac 地址
     */
    private void showMac() {
        MacManager macManager = new MacManager();
        macManager.setMacListener(new MacManager.MacListener() {
            @Override
            public void onMac(String mac) {
                // A null or empty MAC and the literal "error" each produce a message instead of
                // updating the MAC label.
                if (mac != null && !mac.equals("")) {
                    if (mac.equals("error")) {
                        showMessage("mac error");
                    } else {
                        LogDog.i("mac:" + mac);
                        lmac = mac;
                        macTextView.setText(mac);
                    }
                } else {
                    showMessage("mac 为空");
                }
            }
        });
        // Starts the lookup; the result comes back through the listener set above.
        macManager.isMac();
    }

    private void initViews() {
        // DownloadApp's constructor uses this field, so initViews must run before any download
        // starts.
        mainRelativeLayout = findViewById(R.id.activity_main);
        downloadView = findViewById(R.id.rl_view);
        downloadView.setVisibility(View.GONE);
        launcherImageView = findViewById(R.id.iv_launcher_bg);
        iconImageView = findViewById(R.id.iv_icon);
        macTextView = findViewById(R.id.tv_mac);
        progressBarRelativeLayout = findViewById(R.id.rl_progressbar);
        progressBar = findViewById(R.id.roundCornerProgressBar);
        progressTextView = findViewById(R.id.tv_text);
        errorTextView = findViewById(R.id.tv_error);
        // The appType string resource decides whether the icon is shown.
        if ("vntv".equals(getResources().getString(R.string.appType))) {
            iconImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionResult(requestCode, grantResults);
    }

    private void permissionResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: // 存储
                // Only one permission is requested, so the first entry is its result. A denial
                // shows a non-cancelable dialog whose only button kills the process.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMac();
                } else {
                    LogDog.d("-=-=-=--=-=-=-=-=-=-=-===:没授权");
                    new BurnDialog(context)
                            .setText("系统通知")
                            .setContentMessage("启动应用必须获取存储权限!")
                            .setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    System.exit(0);
                                }
                            }).build()
                            .setCancelable(false).show();
                }
                break;
            default:
                break;
        }
    }

    private static final int INTERNET = 1;
    private static final int EXIT = 2;
    /**
     * Runs on the main looper. While a network is connected, INTERNET re-posts itself every 1000
     * ms. The first check that finds no network shows the message and ends the loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNET:
                    if (!isNetWorking(Hke360CRMainActivity.this)) {
                        showMessage("当前无网络，请稍后再试");
                    } else {
                        handler.sendEmptyMessageDelayed(INTERNET, 1000);
                    }
                    break;
                case EXIT:
                    finish();
                    break;
            }
            return true;
        }
    });

    /**
     * Both known packages launch the same login activity and differ only in the "type" extra. Any
     * other name leaves the intent with only ACTION_MAIN. An exception from startActivity reaches
     * the caller, which clears the cached package.
     */
    private void startFuntvBox(String pgname) throws Exception {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        if (pgname.equals("com.pelsatro.sll")) {
            launchIntent.setComponent(new ComponentName(pgname, "com.pelsatro.goddess.launcher.HSLoginActivity"));
            launchIntent.putExtra("type", getResources().getString(R.string.appType));

        } else if (pgname.equals("com.pelsatro.sllbox")) {
            launchIntent.setComponent(new ComponentName(pgname, "com.pelsatro.goddess.launcher.HSLoginActivity"));
            launchIntent.putExtra("type", "sllbox");
        }
        startActivity(launchIntent);
        //需要拉去服务器更新最新
        findTime();
    }

    public String queryAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 获取所有已安装的应用程序
        List<ApplicationInfo> resolveInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        //按照名称排序
        Collections.sort(resolveInfos, new ApplicationInfo.DisplayNameComparator(pm));
        String appPackageName = null;
        //判断是否存在包名
        for (ApplicationInfo reInfo : resolveInfos) {
            appPackageName = reInfo.packageName; // 获得该应用程序的包名
            if (packageName.equals(appPackageName)) {
                setStringSP(package_name, appPackageName, context);
                return appPackageName;
            } else { //判断是不是盒子
                if (box360.equals(appPackageName)) {
                    setStringSP(package_name, appPackageName, context);
                    return appPackageName;
                }
            }
        }
        return null;
    }

    /**
     * 保存字符串
     *
     * @param key     key值
     * @param value   数据
     * @param context Context
     */
    public void setStringSP(String key, String value, Context context) {
        helperSharedPreferences.setStringSP(key, value, context);
    }

    /**
     * 获取字符串，空字符串时返回null
     */
    public String getStringSP(String key, Context context) {
        // An empty stored string becomes null, so callers only check for null.
        String str = helperSharedPreferences.getStringSP(key, context);
        if (str.equals("")) {
            return null;
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        //关闭 当前
        System.exit(0);
    }

    /**
     * 检测当前网络是否连接
     *
     * @return 是否已连接网络
     */
    public static boolean isNetWorking(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network counts as not connected.
        return mNetworkInfo != null ? mNetworkInfo.isConnected() : false;
    }

    private View mainRelativeLayout;

    /**
     * 显示错误信息message
     */
    private void showMessage(String message) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(message);
    }

    /**
     * 下载应用
     */
    private class DownloadApp extends Thread {

        private String url;

        /**
         * The constructor runs on the creating thread before start(), making the main layout
         * visible ahead of the background download.
         */
        public DownloadApp(String url) {
            this.url = url;
            mainRelativeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            // UpdatePresenter does the download and reports back through the UpdateDownload
            // callbacks below.
            UpdatePresenter updatePresenter = new UpdatePresenter(context, new UpdateDownload());
            updatePresenter.toDownload(url);
        }
    }

    private class UpdateDownload implements UpdateDownloadView {

        @Override
        public void showUpdateInfo(String url) {
            // The presenter can hand back another URL, and a new download thread is started for
            // it.
            new DownloadApp(url).start();
        }

        @Override
        public void showProgress(final long total, final long progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadView.setVisibility(View.VISIBLE);
                    progressBarRelativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setMax(total);
                    progressBar.setProgress(progress);
                    // Integer percentage, for example progress 512 of total 2048 gives 51200 /
                    // 2048 = 25%.
                    progressTextView.setText("软件下载中：" + (progress * 100 / total) + "%");
                }
            });
        }

        @Override
        public void toInstallApp() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarRelativeLayout.setVisibility(View.GONE);
                    // The installer is pointed at the file named Apk.apk in the app's private
                    // files directory.
                    File file = new File(context.getFilesDir().getAbsolutePath(), "Apk.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android N on, a file URI cannot be shared with the installer. The code
                    // passes a FileProvider content URI under the packageName + ".fileProvider"
                    // authority, with read permission granted. Older versions use a plain file
                    // URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    // Finishing here triggers onDestroy and the process exit once the installer
                    // has been launched.
                    finish();
                }
            });
        }

        @Override
        public void onError(String msg) {
            // Download errors are only logged; the progress views stay as they were.
            Log.i(TAG, msg);
        }

        @Override
        public void onException(Exception ex) {
            Log.i(TAG, ex.toString());
        }

        @Override
        public void onFailure(String url) {
            Log.i(TAG, url);
        }
    }
}
