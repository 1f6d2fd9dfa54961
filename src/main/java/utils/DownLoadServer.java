/*
 * Starts asynchronous GET requests: enqueue returns at once, and the callback runs on OkHttp's
 * worker thread, not the main thread.
 */
package utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * 文件下载
 */
public class DownLoadServer {

    private OkHttpClient client = new OkHttpClient();

    /**
     * 异步GET url，tag用于标记请求
     */
    public void download(String url, Object tag, Callback callback) {
        Request request = new Request.Builder().url(url).tag(tag).build();
        client.newCall(request).enqueue(callback);
    }
}
