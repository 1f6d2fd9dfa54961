/*
 * Downloads an update package into the app's private files directory under Configs.AppName and
 * reports through a BaseUpdate callback. download removes any earlier file, then gives the URL to
 * DownLoadServer with a DownloadCallback. DownloadCallback streams the response body to the file
 * in 1 KB chunks, reports progress after each chunk, and signals onInstall once the file is
 * flushed.
 */
package utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.jalmelio.auxc.utils.LogDog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateServer {
    private BaseUpdate<String> baseUpdate;
    private Context context;

    public UpdateServer(Context context, BaseUpdate<String> baseUpdate) {
        this.baseUpdate = baseUpdate;
        this.context = context;
    }


    public void download(final String url) {
        File file = context.getFilesDir();
        String apkPath = file.getAbsolutePath() + File.separator + Configs.AppName;
        File apkFile = new File(apkPath);
        // An earlier package at the same path is deleted first, so a new download starts from an
        // empty file.
        if (apkFile.exists())
            apkFile.delete();
        // A null URL does nothing and triggers no callback; only exceptions thrown while starting
        // the download are reported here, while network failures arrive through DownloadCallback.
        if (url != null) {
            try {
                DownLoadServer downLoadServer = new DownLoadServer();
                downLoadServer.download(url, null, new DownloadCallback());
            } catch (Exception e) {
                baseUpdate.onException(e);
                e.printStackTrace();
            }
        }
    }

    private class DownloadCallback implements Callback {

        @Override
        public void onFailure(Request request, IOException e) {
            // Reports the request's URL rather than the exception.
            baseUpdate.onFailure(request.url().toString());
        }

        @SuppressLint("WorldReadableFiles")
        @Override
        public void onResponse(Response response) throws IOException {
            InputStream is = null;
            FileOutputStream out = null;
            try {
                is = response.body().byteStream();
                // From API 24 MODE_WORLD_READABLE throws SecurityException, so private mode is
                // used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //判断版本是否在7.0以上
                    LogDog.i("高版本");
                    out = context.openFileOutput(Configs.AppName,
                            Context.MODE_PRIVATE);
                } else {
                    out = context.openFileOutput(Configs.AppName,
                            Context.MODE_WORLD_READABLE);
                }
                byte[] buf = new byte[1024];
                int len = 0;
                // contentLength is -1 when the server sends no length.
                int totalLen = (int) response.body().contentLength();
                int downLen = 0;
                // 长度为-1表示服务器没有给出长度，读到流结束为止
                while (downLen < totalLen || totalLen < 0) {
                    len = is.read(buf);
                    if (len == -1 && totalLen < 0) break;
                    out.write(buf, 0, len);
                    downLen += len;
                    // With a known length of 10000, the third 1024-byte chunk reports (10000,
                    // 3072); with no length, total and progress both equal the bytes read so far,
                    // for example (3072, 3072).
                    baseUpdate.showProgress(totalLen < 0 ? downLen : totalLen, downLen);

                }
                out.flush();
                // Install is signalled only after every chunk has been written and flushed without
                // an exception.
                baseUpdate.onInstall();
            } catch (Exception e) {
                baseUpdate.onException(e);
            } finally {
                // Each stream is closed on its own and each close failure is reported, so one
                // failing close does not skip the other.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e1) {
                        baseUpdate.onException(e1);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e1) {
                        baseUpdate.onException(e1);
                    }
                }

            }
        }
    }

}
