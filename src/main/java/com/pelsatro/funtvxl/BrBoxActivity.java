/*
 * Starts a separate target app if it is installed and otherwise downloads and installs it, then
 * asks a server for the time and an update check, and either closes or downloads an update.
 * startActivity chooses between launching and downloading, and it caches in default shared
 * preferences that the target package was found. A launch then calls findTime, which chains a time
 * query, checkVersion and onCheckVersionResult across AsyncTasks, while isHostAddress runs a
 * separate version check on a plain thread. Downloads run on DownloadApp threads and report
 * through UpdateDownload, which shows progress and opens the package installer on the UI thread. A
 * main-looper handler checks connectivity once a second, and onDestroy ends the whole process.
 */
package com.pelsatro.funtvxl;

import android.annotation.SuppressLint;
import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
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

public class BrBoxActivity extends Activity {

    /**
     * Handler message codes: INTERNET runs the connectivity check, which re-posts itself, and EXIT
     * finishes the activity.
     */
    private final static int INTERNET = 1;
    private final static int EXIT = 2;
    private static String TAG = "funtv";
    /**
     * Download address used when the target package is not installed; startActivity passes it to
     * DownloadApp.
     */
    private String funTVUrl = "http://update.example/br/box/BrTVBox.apk";
    /**
     * Package of the app that startFuntvBox launches and that queryAppInfo searches for.
     */
    private String packageName = "com.pelsatro.brbox";
    /**
     * Shared-preferences key that records the target package was found, so later launches skip the
     * installed-app scan.
     */
    private static final String FUNBOX = "brbox";
    private RelativeLayout progressBarRelativeLayout;
    private TextView macTextView;
    private RoundCornerProgressBar progressBar;
    private TextView progressTextView;
    private View mainRelativeLayout;
    private View downloadView;
    private TextView errorTextView;
    private Context context;
    /**
     * Last MAC address reported by MacManager, set in showMac.
     */
    private String lmac = null;
    private ImageView iv_icon; //直播版
    private ImageView iv_launcher_bg; //点播版

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        initViews();
        // Storage permission is requested from Android 6.0 on, but loading goes ahead at once
        // without waiting; the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        initLoading();
    }

    /**
     * Runs on a plain thread because UrlRequest works with the network. Only when isNetWork(null)
     * returns false does it fetch a Version and pass it to versionByCode on the UI thread.
     * findTime starts it next to the time query, so the two checks run independently.
     */
    private void isHostAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlRequest urlRequest = new UrlRequest();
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

    /**
     * Starts a download only when the server version and the installed version are both known and
     * compareVersionName reports the server name as greater; a null on either side, or an equal or
     * lower name, does nothing.
     */
    private void versionByCode(Version version) {
        if (version != null) {
            Version oldVersion = VersionServer.getAppVersionName();
            if (oldVersion != null) {
                String newVername = version.getName();
                String oldVername = oldVersion.getName();
                LogDog.i("newVername=" + newVername + ",oldVername+" + oldVername);
                if (VersionServer.compareVersionName(newVername, oldVername) > 0) {
                    new DownloadApp(version.getUrl()).start();
                }
            }
        }
    }

    /**
     * First step of the server check chain: it launches isHostAddress, then fetches the server
     * time in the background and passes its data-time string to checkVersion.
     */
    @SuppressLint("StaticFieldLeak")
    private void findTime() {

        isHostAddress();

        new AsyncTask<Object, Object, ServiceTime>() {

            @Override
            protected ServiceTime doInBackground(Object... params) {

                try {
                    return TimeModel.findTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An exception yields an empty ServiceTime instead of null. onPostExecute still
                // needs a non-null data time, so a failed query ends the chain without calling
                // checkVersion.
                return new ServiceTime();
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
     * Sends the server time to CheckVersionModel off the UI thread; an exception becomes null,
     * which onCheckVersionResult reports as no network.
     */
    @SuppressLint("StaticFieldLeak")
    private void checkVersion(final String time) {

        new AsyncTask<Object, Object, Datas>() {

            @Override
            protected Datas doInBackground(Object... params) {

                try {
                    return CheckVersionModel.send(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Datas datas) {
                super.onPostExecute(datas);
                onCheckVersionResult(datas);
            }
        }.execute();

    }

    /**
     * Runs on the UI thread from onPostExecute and tests the response in a fixed order, where the
     * first match decides: forced update, full update with RSA, RSA only, app update without RSA,
     * plain authorisation, then the known error codes. Example: type, version, URL, token and
     * agreement present with no RSA update fails the first three tests and reaches the fourth,
     * which downloads.
     */
    public void onCheckVersionResult(final Datas datas) {

        if (datas == null) {
            LogDog.i("检查版本失败");
            showMessage("当前无网络，请稍后再试");
            return;
        }

        // A forced update needs only the type marker and a URL; token and agreement are not
        // checked.
        if (datas.getApptype() != null && datas.getApptype().equals("App_Forced_Update") && datas.getAppurl() != null) {
            LogDog.i("表示Code为4030 应用强制更新");
            new DownloadApp(datas.getAppurl()).start();
            return;
        }

        // All six fields are present here. This test must come before the RSA-only test, whose
        // fields are a subset; otherwise such a response would close without downloading.
        if (datas.getApptype() != null && datas.getAppver() != null && datas.getAppurl() != null && datas.getRsaUpdate() != null && datas.getToken() != null && datas.getAgreed() != null) {
            LogDog.i("情况4:有应用更新、有RSA更新、认证通过");
            new DownloadApp(datas.getAppurl()).start();
            return;
        }

        // Reached only when the test above failed, so at least one of app type, version and URL is
        // null here; with RSA, token and agreement present, the activity closes.
        if (datas.getRsaUpdate() != null && datas.getToken() != null && datas.getAgreed() != null) {
            LogDog.i("没有更新关闭");
            exit();
            return;
        }

        if (datas.getApptype() != null && datas.getAppver() != null && datas.getAppurl() != null && datas.getToken() != null && datas.getAgreed() != null) {
            LogDog.i("情况2:有应用更新、无RSA更新、认证通过");
            new DownloadApp(datas.getAppurl()).start();
            return;
        }

        // Same closing outcome when the authorisation fields are present but neither update case
        // above matched.
        if (datas.getToken() != null && datas.getAgreed() != null) {
            LogDog.i("情况1:无应用更新、无RSA更新、认证通过");
            LogDog.i("没有更新关闭");
            exit();
            return;
        }

        // Responses that reach this point carry no usable authorisation. Their data code is
        // matched against the known error codes, and any other code is shown as it is.
        if (datas.getDataCode().equals("1006")) {
            showMessage("1006 找不到当前版本的RSA（当前版本没有RSA）");
            return;
        }

        if (datas.getDataCode().equals("1002")) {
            showMessage("1002 找不到匹配应用");
            return;
        }

        if (datas.getDataCode().equals("1003")) {
            showMessage("1003 匹配的应用无效");
            return;
        }

        if (datas.getDataCode().equals("1004")) {
            showMessage("1004 找不到匹配版本");
            return;
        }


        if (datas.getDataCode().equals("1005")) {
            showMessage("1005 匹配的版本无效");
            return;
        }


        showMessage(datas.getDataCode());

    }

    /**
     * Finishing leads to onDestroy, which ends the process.
     */
    private void exit() {
        finish();
    }


    /**
     * Chooses between launching and downloading the target app. A cached true flag skips the
     * package scan. If the launch then throws, the flag is cleared so the next run scans again,
     * and the server check still runs through findTime. Without the flag, queryAppInfo scans the
     * installed packages, and a missing package leads to downloading funTVUrl.
     */
    private void startActivity() {
        boolean isPackage = getBooleanSP(FUNBOX, context);
        Log.i("package=", isPackage + "");
        if (isPackage) {
            try {
                startFuntvBox();
            } catch (Exception e) {
                setBooleanSP(FUNBOX, false, context);
                findTime();
                e.printStackTrace();
            }

        } else {
            boolean isExist = queryAppInfo(context, packageName);
            if (isExist) {
                try {
                    startFuntvBox();
                } catch (Exception e) {
                    setBooleanSP(FUNBOX, false, context);
                    findTime();
                    e.printStackTrace();
                }
            } else {
                new DownloadApp(funTVUrl).start();
            }

        }
    }

    /**
     * Called from onCreate after the views are bound. Since this already runs on the UI thread,
     * the runOnUiThread block executes at once: the MAC is shown only when a network is up, and
     * then the connectivity check starts.
     */
    private void initLoading() {
        startActivity();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isNetWorking(TVApplication.getInstance())) {
                    showMac();
                }
            }
        });
        handler.sendEmptyMessage(INTERNET);
    }


    /**
     * Asks MacManager for the device MAC and handles three kinds of answer: null or empty and the
     * literal "error" are shown as messages, and anything else is stored in lmac and displayed. It
     * can run twice, from initLoading and again once storage permission is granted.
     */
    private void showMac() {
        final MacManager macManager = new MacManager();
        macManager.setMacListener(new MacManager.MacListener() {
            @Override
            public void onMac(String mac) {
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

        macManager.isMac();
    }

    /**
     * Binds the layout views and hides the download view until progress arrives. The appType
     * string resource picks the variant: "brtv" shows the icon, and other values leave the layout
     * unchanged.
     */
    private void initViews() {
        mainRelativeLayout = findViewById(R.id.activity_main);
        downloadView = findViewById(R.id.rl_view);
        downloadView.setVisibility(View.GONE);
        iv_launcher_bg = findViewById(R.id.iv_launcher_bg);
        iv_icon = findViewById(R.id.iv_icon);
        macTextView = findViewById(R.id.tv_mac);
        progressBarRelativeLayout = findViewById(R.id.rl_progressbar);
        progressBar = findViewById(R.id.roundCornerProgressBar);
        progressTextView = findViewById(R.id.tv_text);
        errorTextView = findViewById(R.id.tv_error);
        if ("brtv".equals(getResources().getString(R.string.appType))) {
            iv_icon.setVisibility(View.VISIBLE);
        } else if ("brvod".equals(getResources().getString(R.string.appType))) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionResult(requestCode, grantResults);
    }

    /**
     * Only REQUEST_STORAGE is handled. When permission is granted the MAC lookup runs. When it is
     * denied, a dialog that cannot be cancelled appears, and its only button ends the process with
     * System.exit.
     */
    private void permissionResult(int requestCode, final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 取得SD卡读写权限
                    showMac();
                } else {
                    LogDog.d("-=-=-=--=-=-=-=-=-=-=-===:没授权");
                    BurnDialog burnDialog = new BurnDialog(context);
                    burnDialog.setText("系统通知")
                            .setContentMessage("启动应用必须获取存储权限!")
                            .setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    System.exit(0);

                                }
                            })
                            .build()
                            .setCancelable(false)
                            .show();
                }
                break;
        }


    }


    public static final int REQUEST_STORAGE = 0;

    /**
     * Runs on the main looper. While a connection exists, INTERNET re-posts itself every 1000 ms.
     * The first time no connection is found it shows the message and stops re-posting, which ends
     * the check.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNET:
                    if (!isNetWorking(BrBoxActivity.this)) {
                        showMessage("当前无网络，请稍后再试");
                    } else {
                        handler.sendEmptyMessageDelayed(INTERNET, 1000);
                    }
                    break;
                case EXIT:
                    finish();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Launches the target package's login activity by explicit component, passing the appType
     * resource as the "type" extra, then starts the server check. It throws if the component
     * cannot be started, and callers use that to clear the cached flag.
     */
    private void startFuntvBox() throws Exception {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setComponent(new ComponentName(packageName,
                "com.pelsatro.goddess.launcher.HSLoginActivity"));
        launchIntent.putExtra("type", getResources().getString(R.string.appType));
        startActivity(launchIntent);
        findTime();
    }

    /**
     * Worker thread that hands one URL to UpdatePresenter with an UpdateDownload callback; the
     * constructor, not run, makes the main layout visible.
     */
    private class DownloadApp extends Thread {
        private String url;

        public DownloadApp(String url) {
            this.url = url;
            mainRelativeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            UpdatePresenter updatePresenter = new UpdatePresenter(context, new UpdateDownload());
            updatePresenter.toDownload(url);
        }
    }

    private class UpdateDownload implements UpdateDownloadView {

        @Override
        public void showUpdateInfo(String url) {
            // A further URL from the presenter starts another DownloadApp thread.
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
                    // The percentage uses integer arithmetic and is truncated: 500 of 2000 gives
                    // 500*100/2000 = 25.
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
                    // Expected location of the downloaded package in internal storage, under the
                    // fixed name Apk.apk.
                    File file = new File(context.getFilesDir().getAbsolutePath(), "Apk.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android 7.0, passing a file URI to another app raises
                    // FileUriExposedException. So a FileProvider content URI, with authority
                    // package name plus ".fileProvider" and a read grant, is used there, and older
                    // versions use the file URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                        Log.i(TAG, "contentUri:" + contentUri);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    // Finishing leads to onDestroy, which ends this process once the installer has
                    // been opened.
                    finish();
                }
            });
        }

        @Override
        public void onError(String msg) {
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

    /**
     * Scans installed applications, including ones flagged as uninstalled with data kept, for an
     * exact package name match. A match also writes true under FUNBOX, so later launches rely on
     * the cache instead of scanning.
     */
    public boolean queryAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // 查询所有已经安装的应用程序
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApplicationInfo> resolveInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        Collections.sort(resolveInfos, new ApplicationInfo.DisplayNameComparator(pm));// 排序
        for (ApplicationInfo reInfo : resolveInfos) {
            String pkgName = reInfo.packageName; // 获得应用程序的包名
            if (packageName.equals(pkgName)) {
                setBooleanSP(FUNBOX, true, context);
                return true;
            }
        }
        return false;
    }


    /**
     * 设置boolean数据
     */
    public void setBooleanSP(String key, boolean value, Context context) {
        // commit writes synchronously, so the flag is stored before the caller goes on to the next
        // launch attempt or server check.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取boolean数据
     */
    public boolean getBooleanSP(String key, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as false, so both branches simply return the stored value.
        if (preferences.getBoolean(key, false)) {
            return preferences.getBoolean(key, false);
        }
        return false;
    }


    /**
     * System.exit after super.onDestroy ends the process, which stops any running download threads
     * and pending handler messages.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        System.exit(0);
    }

    /**
     * No active network (null) counts as offline; otherwise the connected state of the active
     * network is returned.
     */
    public static boolean isNetWorking(Context context) {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * Shows the text in the error view and leaves it visible; a later message replaces the text.
     */
    private void showMessage(final String message) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(message);
    }
}
