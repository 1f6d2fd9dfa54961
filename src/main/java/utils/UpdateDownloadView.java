/*
 * Screen side of the download flow: update info, byte progress, install, and reports of errors,
 * exceptions and failures.
 */
package utils;

/**
 * 下载界面回调
 */
public interface UpdateDownloadView {

    void showUpdateInfo(String url);

    void showProgress(long total, long progress);

    void toInstallApp();

    void onError(String msg);

    void onException(Exception ex);

    void onFailure(String url);
}
