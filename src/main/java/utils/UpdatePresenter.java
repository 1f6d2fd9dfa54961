package utils;

import android.content.Context;

/**
 * 更新管理类
 */

public class UpdatePresenter implements BaseUpdate<String> {
    private Context context;
    private UpdateDownloadView updateDownloadView;
    private UpdateServer updateServer;

    public UpdatePresenter(Context context, UpdateDownloadView updateDownloadView) {
        this.updateDownloadView = updateDownloadView;
        // Passing this as the callback routes download events through the overrides below; context
        // goes only to UpdateServer.
        this.updateServer = new UpdateServer(context, this);
    }

    public void findUpdateInfo(String url) {

    }


    public void toDownload(String url) {
        updateServer.download(url);
    }

    @Override
    public void onSuccess(String data) {

    }

    @Override
    public void onError(String error) {
        updateDownloadView.onError(error);
    }


    @Override
    public void onException(Exception exception) {
        updateDownloadView.onException(exception);

    }

    @Override
    public void onFailure(String url) {
        updateDownloadView.onFailure(url);
    }


    @Override
    public void onInstall() {
        updateDownloadView.toInstallApp();
    }

    @Override
    public void showUpdateInfo(String data) {
        updateDownloadView.showUpdateInfo(data);

    }

    @Override
    public void showProgress(long total, long progress) {
        updateDownloadView.showProgress(total, progress);
    }
}
