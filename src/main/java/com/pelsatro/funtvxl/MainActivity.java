/*
 * Acts as a launcher stub: it either opens a separate box app by explicit component or downloads
 * that app's APK. It then fetches a server time and uses it in a version and authorization check,
 * whose result decides whether to download an update, show an error code or finish. A parallel
 * thread compares a remote version with the installed one and downloads when the remote one is
 * newer. Downloads run on a DownloadApp thread through UpdatePresenter, which reports back through
 * the UpdateDownload callbacks; these move to the UI thread to drive the progress bar and open the
 * package installer. A stored preference flag records that the box app was found, so later starts
 * skip the package scan.
 */
package com.pelsatro.funtvxl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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

import utils.MacManager;
import utils.UpdateDownloadView;
import utils.UpdatePresenter;

public class MainActivity extends Activity {
    private static final int EXIT = 2;
    /**
     * Preference key for the flag saying the box package was found installed; startActivity reads
     * it and clears it when a launch fails.
     */
    private static final String FUNBOX = "funbox";
    private static final int INTERNET = 1;
    private static String TAG = "funtv";
    public static final int REQUEST_STORAGE = 0;
    private View mainRelativeLayout;
    private View downloadView;
    private ImageView launcherImageView;
    private ImageView iconImageView;
    private TextView macTextView;
    private RelativeLayout progressBarRelativeLayout;
    private RoundCornerProgressBar progressBar;
    private TextView progressTextView;
    private TextView errorTextView;
    private Context context;
    /**
     * APK fetched by startActivity when the box package is neither flagged nor found among
     * installed apps.
     */
    private String funTVUrl = "http://update.appserver.example/box/app.apk";
    /**
     * Package name searched by queryAppInfo; startFuntvBox names the same package directly in its
     * ComponentName.
     */
    private String funTV = "com.pelsatro.mainfunbox";
    /**
     * Holds the last MAC reported by showMac that was neither empty nor "error"; stays null until
     * then.
     */
    private String lmac = null;

    /**
     * Bound to the main looper so handleMessage can touch views whichever thread sent the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // While connected, INTERNET reposts itself every 1000 ms; on the first check that
                // finds no connection it shows the message and posts nothing more, so polling
                // stops.
                case INTERNET:
                    if (!isNetWorking(MainActivity.this)) {
                        showMessage("当前无网络，请稍后再试");
                    } else {
                        handler.sendEmptyMessageDelayed(INTERNET, 1000);
                    }
                    break;
                case EXIT:
                    finish();
                    break;
                default:
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be set before initLoading, since startActivity, the preference helpers and the
        // download callbacks all read this field.
        context = this;
        // Views must exist before initLoading, because DownloadApp's constructor and showMessage
        // use them at once.
        initViews();
        initLoading();
    }

    /**
     * Network work runs on a plain thread; it proceeds only when isNetWork(null) returns false,
     * then fetches the remote Version and hands it to versionByCode on the UI thread.
     */
    private void isHostAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UrlRequest urlRequest = new UrlRequest();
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
     * A download starts only when both the remote and installed versions are known and
     * compareVersionName returns a positive value for remote against installed; a null on either
     * side does nothing.
     */
    private void versionByCode(Version version) {
        if (version == null) {
            return;
        }
        final Version old = VersionServer.getAppVersionName();
        if (old == null) {
            return;
        }
        String newVername = version.getName();
        String oldVername = old.getName();
        LogDog.i("newVername=" + newVername + ",oldVername+" + oldVername);
        if (VersionServer.compareVersionName(newVername, oldVername) > 0) {
            new DownloadApp(version.getUrl()).start();
        }
    }


    private void findTime() {
        // The host check runs alongside the time request; neither waits for the other.
        isHostAddress();
        new AsyncTask<Object, Object, ServiceTime>() {
            @Override
            protected ServiceTime doInBackground(Object... params) {
                ServiceTime loadData;
                try {
                    loadData = TimeModel.findTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure a fresh ServiceTime is returned instead of null; onPostExecute
                    // still needs a non-null getDataTime() before calling checkVersion.
                    loadData = new ServiceTime();
                }
                return loadData;
            }

            @Override
            protected void onPostExecute(ServiceTime loadData) {
                super.onPostExecute(loadData);
                if (loadData != null && loadData.getDataTime() != null) {
                    checkVersion(loadData.getDataTime());
                }
            }
        }.execute();
    }

    /**
     * Sends the server time to CheckVersionModel off the UI thread; any exception becomes null,
     * which onCheckVersionResult shows as the no-network message.
     */
    private void checkVersion(final String time) {
        new AsyncTask<Object, Object, Datas>() {
            @Override
            protected Datas doInBackground(Object... params) {
                Datas datas;
                try {
                    datas = CheckVersionModel.send(time);
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Branches are tested in order, so the narrower field sets must stay above the broader ones.
     * Example: a result with apptype, appver, appurl, token and agreed but no rsaUpdate fails the
     * second and third tests and downloads through the fourth. With rsaUpdate, token and agreed
     * but no appurl it takes the third branch and finishes.
     */
    public void onCheckVersionResult(Datas data) {
        if (data == null) {
            LogDog.i("检查版本失败");
            showMessage("当前无网络，请稍后再试");
            return;
        }
        if (data.getApptype() != null && data.getApptype().equals("App_Forced_Update") && data.getAppurl() != null) {
            LogDog.i("表示Code为4030 应用强制更新");
            new DownloadApp(data.getAppurl()).start();
        } else if (data.getApptype() != null && data.getAppver() != null && data.getAppurl() != null && data.getRsaUpdate() != null && data.getToken() != null && data.getAgreed() != null) {
            LogDog.i("情况4:有应用更新、有RSA更新、认证通过");
            new DownloadApp(data.getAppurl()).start();
        } else if (data.getRsaUpdate() != null && data.getToken() != null && data.getAgreed() != null) {
            LogDog.i("没有更新关闭");
            exit();
        } else if (data.getApptype() != null && data.getAppver() != null && data.getAppurl() != null && data.getToken() != null && data.getAgreed() != null) {
            LogDog.i("情况2:有应用更新、无RSA更新、认证通过");
            new DownloadApp(data.getAppurl()).start();
        } else if (data.getToken() != null && data.getAgreed() != null) {
            LogDog.i("情况1:无应用更新、无RSA更新、认证通过");
            LogDog.i("没有更新关闭");
            exit();
        } else if (data.getDataCode().equals("1006")) {
            showMessage("1006 找不到当前版本的RSA（当前版本没有RSA）");
        } else if (data.getDataCode().equals("1002")) {
            showMessage("1002 找不到匹配应用");
        } else if (data.getDataCode().equals("1003")) {
            showMessage("1003 匹配的应用无效");
        } else if (data.getDataCode().equals("1004")) {
            showMessage("1004 找不到匹配版本");
        } else if (data.getDataCode().equals("1005")) {
            showMessage("1005 匹配的版本无效");
        } else {
            showMessage(data.getDataCode());
        }
    }


    /**
     * 退出
     */
    private void exit() {
        finish();
    }

    /**
     * 判断应用启动或下载
     */
    private void startActivity() {
        boolean isPackage = getBooleanSP(FUNBOX, context);
        Log.i("package=", "" + isPackage);
        if (isPackage) {
            try {
                startFuntvBox();
            } catch (Exception e) {
                setBooleanSP(FUNBOX, false, context);
                findTime();
                e.printStackTrace();
            }
        } else {
            boolean isExist = queryAppInfo(context, funTV);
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

    private void initLoading() {
        startActivity();
        // onCreate already runs on the UI thread, so this Runnable executes immediately. The MAC
        // is requested only if a network is available at startup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isNetWorking(TVApplication.getInstance())) {
                    showMac();
                }
            }
        });
        // Starts the once-per-second connectivity polling loop in the handler.
        handler.sendEmptyMessage(INTERNET);
    }

    private void showMac() {
        MacManager macManager = new MacManager();
        // A null or empty MAC and the literal "error" are shown as messages; any other value is
        // stored in lmac and displayed.
        macManager.setMacListener(new MacManager.MacListener() {
            @Override
            public void onMac(String mac) {
                if (mac == null || mac.equals("")) {
                    showMessage("mac 为空");
                } else if (mac.equals("error")) {
                    showMessage("mac error");
                } else {
                    LogDog.i("mac:" + mac);
                    lmac = mac;
                    macTextView.setText(mac);
                }
            }
        });
        macManager.isMac();
    }

    private void initViews() {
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

        // Listed app types either show the icon or leave it at its layout default; unlisted types
        // also keep the default.
        if ("vntv".equals(getResources().getString(R.string.appType))) {
            iconImageView.setVisibility(View.VISIBLE);
        } else if ("ymlive".equals(getResources().getString(R.string.appType))) {
        } else if ("rztv".equals(getResources().getString(R.string.appType))) {
            iconImageView.setVisibility(View.VISIBLE);
        } else if ("korean".equals(getResources().getString(R.string.appType))) {
            iconImageView.setVisibility(View.VISIBLE);
        } else if ("japan".equals(getResources().getString(R.string.appType))) {
            iconImageView.setVisibility(View.VISIBLE);
        } else if ("goodtv".equals(getResources().getString(R.string.appType))) {
        } else if ("favback".equals(getResources().getString(R.string.appType))) {
        } else if ("xingchen".equals(getResources().getString(R.string.appType))) {
        } else if ("yueyu".equals(getResources().getString(R.string.appType))) {
        } else if ("twtv".equals(getResources().getString(R.string.appType))) {
            iconImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The explicit component makes startActivity throw if the package or activity is absent, and
     * the callers catch that. The app type is passed as the "type" extra, and the time check runs
     * only after a successful launch.
     */
    private void startFuntvBox() throws Exception {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setComponent(new ComponentName("com.pelsatro.mainfunbox", "com.pelsatro.goddess.launcher.HSLoginActivity"));
        launchIntent.putExtra("type", getResources().getString(R.string.appType));
        startActivity(launchIntent);
        findTime();
    }

    /**
     * 查询是否安装应用
     */
    public boolean queryAppInfo(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApplicationInfo> resolveInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(resolveInfos, new ApplicationInfo.DisplayNameComparator(pm));
        for (ApplicationInfo reInfo : resolveInfos) {
            String pkgName = reInfo.packageName;
            if (packageName.equals(pkgName)) {
                setBooleanSP(FUNBOX, true, context);
                return true;
            }
        }
        return false;
    }

    //保存参数
    public void setBooleanSP(String key, boolean value, Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the next getBooleanSP call sees the new value.
        editor.commit();
    }

    /**
     * 获得参数
     */
    public boolean getBooleanSP(String key, Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPackage = false;
        if (mSharedPreferences.getBoolean(key, false)) {
            isPackage = mSharedPreferences.getBoolean(key, false);
        }
        return isPackage;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Ends the whole process after the activity is destroyed, so the next launch starts with
        // fresh static state and no leftover download threads.
        System.exit(0);
    }

    /**
     * Returns false when there is no active network, and otherwise whether that network reports
     * itself connected.
     */
    public static boolean isNetWorking(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        boolean state = false;
        if (mNetworkInfo != null) {
            state = mNetworkInfo.isConnected();
        }
        return state;
    }

    /**
     * Touches views directly, so it must run on the UI thread; every caller shown is a UI-thread
     * callback or handler.
     */
    private void showMessage(String message) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(message);
    }

    /**
     * Receives UpdatePresenter's callbacks, which may come from the download thread, so view
     * changes go through runOnUiThread. Errors and failures are only logged.
     */
    private class UpdateDownload implements UpdateDownloadView {

        @Override
        public void showUpdateInfo(String url) {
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
                    // Multiplying before dividing keeps integer precision; for example, progress
                    // 512 of total 2048 gives 51200 / 2048 = 25%.
                    progressTextView.setText("软件下载中：" + progress * 100 / total + "%");
                }
            });
        }

        @Override
        public void onException(Exception e) {
            Log.i(TAG, e.toString());
        }

        @Override
        public void onError(String msg) {
            Log.i(TAG, msg);
        }


        @Override
        public void onFailure(String msg) {
            Log.i(TAG, msg);
        }

        @Override
        public void toInstallApp() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarRelativeLayout.setVisibility(View.GONE);
                    File file = new File(context.getFilesDir().getAbsolutePath(), "Apk.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//是否是7.0
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 给目标应用一个临时授权
                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                        Log.i(TAG, "contentUri:" + contentUri);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                }
            });
        }
    }

    /**
     * 下载线程
     */
    private class DownloadApp extends Thread {
        private String url;

        public DownloadApp(String p_url) {
            url = p_url;
            mainRelativeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void run() {
            UpdatePresenter updatePresenter = new UpdatePresenter(context, new UpdateDownload());
            updatePresenter.toDownload(url);
        }
    }
}
