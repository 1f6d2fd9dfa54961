/*
 * Callbacks for one update check and download, typed by the data the check returns: success,
 * error, exception, failure, install, update info and byte progress.
 */
package utils;

/**
 * 更新结果回调
 */
public interface BaseUpdate<T> {

    void onSuccess(T data);

    void onError(String error);

    void onException(Exception exception);

    void onFailure(String url);

    void onInstall();

    void showUpdateInfo(T data);

    void showProgress(long total, long progress);
}
