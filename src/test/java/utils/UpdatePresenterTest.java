package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

/** The download that UpdatePresenter runs through UpdateServer, and what it tells the screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePresenterTest {

    private final MockWebServer server = new MockWebServer();

    private final CountDownLatch ended = new CountDownLatch(1);

    /**
     * Every ending is added, even after the latch has opened, so a second callback would show up
     * as a second entry.
     */
    private final List<String> told = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Update info and progress are ignored; only the four ending callbacks are recorded.
     */
    private final UpdateDownloadView screen = new UpdateDownloadView() {
        public void showUpdateInfo(String url) {
        }

        public void showProgress(long total, long progress) {
        }

        public void toInstallApp() {
            end("install");
        }

        public void onError(String msg) {
            end("error");
        }

        public void onException(Exception ex) {
            end("exception");
        }

        public void onFailure(String url) {
            end("failure");
        }
    };

    private void end(String what) {
        told.add(what);
        ended.countDown();
    }

    private String download(MockResponse response) throws Exception {
        server.enqueue(response);
        server.start();
        new UpdatePresenter(RuntimeEnvironment.getApplication(), screen).toDownload(server.getUrl("/app.apk").toString());
        // The await result is ignored: if no ending arrives within 10 s the list is still empty,
        // the text returned is [], and the caller's comparison fails.
        ended.await(10, TimeUnit.SECONDS);
        return told.toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void aPackageSentWithoutALengthIsSavedWholeBeforeTheInstall() throws Exception {
        byte[] apk = new byte[5000];
        new Random(3).nextBytes(apk);
        // Chunked into 1024-byte pieces, the 5000 bytes arrive as four full chunks and one of 904,
        // with no Content-Length header.
        assertEquals("[install]", download(new MockResponse().setChunkedBody(new Buffer().write(apk), 1024)));
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Apk.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDownloadThatBreaksOffIsToldToTheScreen() throws Exception {
        // The header promises 5000 bytes, but only the 14-byte text is sent before the socket
        // closes, so the read ends short and the view gets onException.
        assertEquals("[exception]", download(new MockResponse().setBody("the first part").setHeader("Content-Length", 5000)
                .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END)));
    }
}
