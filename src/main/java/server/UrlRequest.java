/*
 * Probes server addresses and loads the app's update description over HTTP, using one OkHttp
 * client whose connect and read timeouts are 15 seconds each. isNetWork treats any answer as
 * reachable. findVersion downloads an XML file named after the app's package and fills a Version
 * from its name, code and url elements. Both calls block the calling thread and log their failures
 * through LogDog.
 */
package server;

import android.util.Xml;

import com.jalmelio.auxc.bean.Version;
import com.jalmelio.auxc.utils.LogDog;
import com.pelsatro.funtvxl.TVApplication;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import utils.Configs;

/**
 * 接口地址检测与版本文件读取
 */
public class UrlRequest {

    private OkHttpClient client;

    public UrlRequest() {
        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
    }

    /**
     * 地址是否有服务器应答，url为空时检测配置的接口地址
     */
    public boolean isNetWork(String url) {
        if (url == null) {
            url = Configs.getConfigFile().getHostapi();
        }
        try {
            // Any HTTP answer, even 404 or 500, counts as reachable; only an IOException, such as
            // a timeout or a refused connection, returns false. The body is closed so the
            // connection is released.
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            response.body().close();
            return true;
        } catch (IOException e) {
            LogDog.i(url + " " + e);
            return false;
        }
    }

    /**
     * 读取版本文件 xmlUrl + 包名 + ".xml"，失败返回null
     */
    public Version findVersion() {
        // For package a.b the file fetched is Configs.xmlUrl followed by a.b.xml.
        String url = Configs.xmlUrl + TVApplication.getInstance().getPackageName() + ".xml";
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                return null;
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(response.body().charStream());
            Version version = new Version();
            // Only start tags matter here. nextText reads the element's text and leaves the parser
            // on its end tag, and a repeated tag overwrites the earlier value.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("name".equals(parser.getName())) {
                    version.setName(parser.nextText().trim());
                } else if ("code".equals(parser.getName())) {
                    version.setCode(parser.nextText().trim());
                } else if ("url".equals(parser.getName())) {
                    version.setUrl(parser.nextText().trim());
                }
            }
            // A file with no name element yields null, even when code and url were read.
            return version.getName() == null ? null : version;
        } catch (Exception e) {
            LogDog.i(url + " " + e);
            return null;
        }
    }
}
