/*
 * Acts as a start-up gate that either launches a separately installed launcher app or downloads
 * and installs it, then asks the server about updates. onCreate binds the views and hands off to
 * startActivity, which uses a cached preference flag or a scan of installed packages to choose
 * between launching and downloading. After a launch, findTime runs two independent update paths: a
 * background version-name comparison, and a server-time request whose result feeds checkVersion
 * and then onCheckVersionResult. Downloads run on DownloadApp threads, and their UpdateDownload
 * callbacks move progress display and the final install prompt onto the UI thread.
 */
package com.pelsatro.funtvxl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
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

public class MagieBoxMainActivity extends Activity {
    private static String TAG = "magieBox";
    private Context context;
    /**
     * Package whose presence queryAppInfo checks; startMagieBox names the same package literally
     * in its ComponentName.
     */
    private String magieBoxTV = "com.pelsatro.magie";
    /**
     * APK fetched when the package is neither flagged as installed nor found on the device.
     */
    private String magieBoxTVUrl = "http://update.downloads-host.example/apps/launcher.apk";
    /**
     * Preference key for the cached installed flag. queryAppInfo sets it true, and it is reset to
     * false whenever a launch attempt throws.
     */
    private static final String MAGIEBOX = "magiebox";
    private TextView errorTextView;
    private RoundCornerProgressBar progressBar;
    private TextView progressTextView;
    private View downloadView;
    private RelativeLayout mainRelativeLayout;
    private RelativeLayout progressBarRelativeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context=this;
        // Views must be bound before initLoading, because showMessage and DownloadApp use
        // errorTextView and mainRelativeLayout.
        initViews();
        initLoading();
    }

    /**
     * A true flag skips the package scan. If the launch then throws, the flag is cleared so the
     * next start rescans, and findTime still runs the update checks. With no flag, a found package
     * is launched; otherwise the fixed launcher URL is downloaded. A successful launch reaches
     * findTime through startMagieBox instead.
     */
    private void startActivity() {
        boolean isPackage = getBooleanSP(MAGIEBOX, context);
        Log.i("package=",""+isPackage);
        if (isPackage) {
            try {
                startMagieBox();

            } catch (Exception e) {
                setBooleanSP(MAGIEBOX, false, context);
                findTime();

                e.printStackTrace();
            }
        } else {
            boolean isExist = queryAppInfo(context, magieBoxTV);
            LogDog.i("isExist=" + isExist);
            if (isExist) {
                try {
                    startMagieBox();
                } catch (Exception e) {
                    setBooleanSP(MAGIEBOX, false, context);
                    e.printStackTrace();
                    findTime();
                }
            }else{
                new DownloadApp(magieBoxTVUrl).start();
            }

        }

    }

    /**
     * Called from onCreate on the main thread, so runOnUiThread runs the MAC check at once, before
     * startActivity. The MAC check is skipped entirely when there is no network.
     */
    private void initLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isNetWorking(TVApplication.getInstance())) {
                    showMac();

                }

            }
        });
        startActivity();
    }
    /**
     * Only problems are shown: a null or empty MAC and the literal "error" go to the error text,
     * and any other value is just logged.
     */
    private void showMac(){
        MacManager macManager=new MacManager();
        macManager.setMacListener(new MacManager.MacListener() {
            @Override
            public void onMac(String mac) {
                if (mac == null || mac.equals("")) {
                    showMessage("mac 为空");
                } else if (mac.equals("error")) {
                    showMessage("mac error");
                } else {
                    LogDog.i("mac:" + mac);
                }
            }
        });
        macManager.isMac();
    }
    /**
     * The download panel stays hidden until the first progress callback, and the start image is
     * used as the main background.
     */
    private void initViews() {
        progressBarRelativeLayout=findViewById(R.id.rl_progressbar);
        progressBar=findViewById(R.id.roundCornerProgressBar);
        progressTextView=findViewById(R.id.tv_text);
        downloadView=findViewById(R.id.rl_view);
        downloadView.setVisibility(View.GONE);
        mainRelativeLayout=findViewById(R.id.activity_main);
        mainRelativeLayout.setBackgroundResource(R.drawable.ic_start);

        errorTextView=findViewById(R.id.tv_error);
    }

    /**
     * Runs on a plain thread so the request does not block the UI. A version is fetched and passed
     * to versionByCode on the UI thread only when isNetWork(null) returns false.
     */
    private void isHostAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlRequest request = new UrlRequest();
                if (!request.isNetWork(null)) {
                    final Version version = request.findVersion();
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
     * Starts a download only when both versions are known and compareVersionName ranks the new
     * name above the installed one. Equal or lower names, or a null on either side, do nothing.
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
     * Fires two unordered background checks: isHostAddress, and a server-time request whose time
     * string checkVersion needs. If TimeModel throws, an empty ServiceTime is returned, so
     * onPostExecute sees a null time and stops without checking versions.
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

                return new ServiceTime();
            }

            @Override
            protected void onPostExecute(ServiceTime serviceTime) {
                super.onPostExecute(serviceTime);
                if (serviceTime != null && serviceTime.getDataTime()!=null) {
                    checkVersion(serviceTime.getDataTime());
                }
            }
        }.execute();
    }

    /**
     * Sends the server time to CheckVersionModel off the UI thread. Any exception becomes null,
     * which onCheckVersionResult reports as having no network.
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
     * Cases are tested from most to least specific, and the first match returns. Case 4 must come
     * before case 3, and case 2 before case 1, because each later condition is a subset of the
     * earlier one. Otherwise a reply with app type, version, URL, RSA update, token and agreement
     * would exit instead of downloading. Cases 3 and 1 both end by finishing the activity.
     */
    public void onCheckVersionResult(Datas datas) {
        if ( datas == null ) {
            LogDog.i("检查版本失败");
            showMessage("当前无网络，请稍后再试");
            return;
        }

        /*
         * 情况5 表示Code为4030 应用强制更新
         * */
        if ( datas.getApptype() != null && datas.getApptype().equals("App_Forced_Update")
                && datas.getAppurl() != null ) {
            // A forced update needs only the matching app type string and a URL; version, token
            // and agreement are not checked.
            LogDog.i("表示Code为4030 应用强制更新");
            new DownloadApp( datas.getAppurl() ).start();
            return;
        }

        //情况4
        if ( datas.getApptype() != null && datas.getAppver() != null && datas.getAppurl() != null
                && datas.getRsaUpdate() != null && datas.getToken() != null && datas.getAgreed() != null ) {
            LogDog.i("情况4:有应用更新、有RSA更新、认证通过");
            new DownloadApp(datas.getAppurl()).start();
            return;
        }

        //情况3
        if ( datas.getRsaUpdate() != null && datas.getToken() != null && datas.getAgreed() != null ) {
            LogDog.i("没有更新关闭");
            exit();
            return;
        }

        //情况2
        if ( datas.getApptype() != null && datas.getAppver() != null && datas.getAppurl() != null
                && datas.getToken() != null && datas.getAgreed() != null ) {
            LogDog.i("情况2:有应用更新、无RSA更新、认证通过");
            new DownloadApp( datas.getAppurl() ).start();
            return;
        }

        //情况1
        if ( datas.getToken() != null && datas.getAgreed() != null ) {
            LogDog.i("情况1:无应用更新、无RSA更新、认证通过");
            LogDog.i("没有更新关闭");
            exit();
            return;
        }

        // Reached when no token-and-agreement combination matched. Known codes map to fixed
        // messages, and any other code is shown as it is.
        if ( datas.getDataCode().equals("1006")) {
            showMessage("1006 找不到当前版本的RSA（当前版本没有RSA）");
        }else   if ( datas.getDataCode().equals("1002") ){
            showMessage("1002 找不到匹配应用");

        }else if ( datas.getDataCode().equals("1003")){
            showMessage("1003 匹配的应用无效");
        }else if ( datas.getDataCode().equals("1004")){
            showMessage("1004 找不到匹配版本");
        }else if ( datas.getDataCode().equals("1005")){
            showMessage("1005 匹配的版本无效");
        }else {
            showMessage(datas.getDataCode());
        }
    }

    private void exit(){
        finish();
    }
    /**
     * All messages share one TextView, so a later message replaces an earlier one.
     */
    private void showMessage(String message) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(message);
    }
    /**
     * Launches the target's login activity by explicit component, with a "type" extra taken from
     * the appType string resource. startActivity throws if the component cannot be resolved, and
     * the callers catch that to clear the flag. Update checks begin only after the launch request
     * returns.
     */
    private void startMagieBox() {
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_MAIN);
        ComponentName cn = new ComponentName("com.pelsatro.magie", "com.pelsatro.goddess.launcher.HSLoginActivity");
        mIntent.setComponent(cn);
        LogDog.i("=====================================================");
        mIntent.putExtra("type", getResources().getString(R.string.appType));
        startActivity(mIntent);
        findTime();
    }
    /**
     * Each instance downloads one URL on its own thread. The constructor runs on whichever thread
     * creates it and shows the main layout. run hands the URL to UpdatePresenter, with an
     * UpdateDownload receiving the callbacks.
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
            // Starts a fresh download thread for the URL reported by the presenter.
            new DownloadApp(url).start();
        }


        @Override
        public void showProgress(final long total, final long progress) {
            LogDog.i("" + total);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadView.setVisibility(View.VISIBLE);

                    progressBarRelativeLayout.setVisibility(View.VISIBLE);
                    progressBar.setProgressColor(Color.parseColor("#FFFFFF"));
                    progressBar.setMax(total);
                    progressBar.setProgress(progress);
                    // The percentage uses long arithmetic and multiplies before dividing: 512 of
                    // 2048 gives 51200 / 2048 = 25%.
                    progressTextView.setText("软件下载中："+progress*100/total+"%");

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

        @Override
        public void toInstallApp() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarRelativeLayout.setVisibility(View.GONE);
                    // The installer is pointed at the fixed file Apk.apk in the app's files
                    // directory.
                    File file = new File(context.getFilesDir().getAbsolutePath(),"Apk.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android N, file URIs cannot be passed to other apps. The file is
                    // therefore exposed through the FileProvider authority formed from the package
                    // name plus ".fileProvider", with a read grant. Older versions use a plain
                    // file URI.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri =FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    }else{
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    // The activity finishes right after handing off to the installer.
                    MagieBoxMainActivity.this.finish();
                }
            });
        }
    }

    /**
     * Runs a linear search of installed applications for an exact package-name match. A match also
     * stores the flag as true, so later starts skip this scan; no match leaves the flag unchanged.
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
                setBooleanSP(MAGIEBOX, true, context);
                return true;
            }
        }
        return false;
    }


    public void setBooleanSP(String key, boolean value, Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the flag is stored before the caller goes on to launch,
        // download or finish.
        editor.commit();
    }

    /**
     * 从SharedPreferences获得指定key存储的布尔值
     */
    public boolean getBooleanSP(String key, Context context) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the key has never been set.
        return mSharedPreferences.getBoolean(key, false) ? mSharedPreferences.getBoolean(key, false) : false;
    }
}
