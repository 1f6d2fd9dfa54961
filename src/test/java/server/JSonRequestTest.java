/*
 * Runs JSonRequest against a MockWebServer, which answers queued responses in order and records
 * each request. The tests check that a JSON body is parsed into the requested type and that a map
 * sent as the body arrives as JSON. They also check that 404 yields null data while 500 throws
 * ServiceException, and that PUT and DELETE go out under those methods.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** JSON requests. */
@RunWith(RobolectricTestRunner.class)
public class JSonRequestTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void aBodyIsParsedIntoTheTypeAndA404GivesNoData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":4030,\"dataCode\":\"{}\"}"));
        server.enqueue(new MockResponse().setResponseCode(404));
        // The empty braces make an anonymous subclass, whose generic superclass keeps Parent at
        // runtime, where a plain generic instance would erase it.
        Parent parent = new JSonRequest<Parent>() {
        }.POST(server.getUrl("/v100/core/CheckVer").toString(), null).send(Collections.singletonMap("appid", "A1")).getData();
        assertEquals(4030, parent.getCode());
        // dataCode comes back as the raw string {} and is not parsed further.
        assertEquals("{}", parent.getDataCode());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("{\"appid\":\"A1\"}", request.getBody().readUtf8());
        // This request gets the second queued response, the 404, and returns null data without
        // throwing.
        assertNull(new JSonRequest<Parent>() {
        }.GET(server.getUrl("/missing").toString(), null).send().getData());
    }

    @Test(expected = ServiceException.class)
    public void aServerErrorThrows() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        // Unlike the 404 above, a 500 throws instead of returning null data.
        new JSonRequest<Parent>() {
        }.GET(server.getUrl("/").toString(), null).send();
    }

    @Test
    public void putAndDeleteSendTheirMethods() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"dataTime\":\"1\"}"));
        server.enqueue(new MockResponse().setBody("{\"dataTime\":\"2\"}"));
        assertEquals("1", new JSonRequest<ServiceTime>() {
        }.PUT(server.getUrl("/t").toString()).send(Collections.singletonMap("k", "v")).getData().getDataTime());
        assertEquals("2", new JSonRequest<ServiceTime>() {
        }.DELETE(server.getUrl("/t").toString()).send().getData().getDataTime());
        // takeRequest returns requests in arrival order, so PUT is read before DELETE.
        assertEquals("PUT", server.takeRequest().getMethod());
        assertEquals("DELETE", server.takeRequest().getMethod());
    }
}
