/*
 * Stand-in for the update server, which can't be had here. It serves what the app asks of it:
 * the clock (GetTime), the signed version check (CheckVer), the version file under /updata/ and
 * the APK files. Its caller tells it the app id it knows, that app's latest version, whether the
 * update is forced, and the APK bytes. It makes its own RSA key pair; a run stores its public key
 * in the app's saved ConfigFile. Runs reach it through the JVM's proxy settings, so every host the
 * app names lands here and is answered by path.
 */
package updateserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UpdateServerStandIn {

    private static final String APK_URL = "http://updates.example/updata/apk/";

    private final String appId;
    private final String latestVersion;
    private final boolean forced;
    private final byte[] apk;
    private final String signKey;
    private final KeyPair keys;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /**
     * @param appId         the app id it knows; any other gets 1002
     * @param latestVersion that app's latest version name, such as "3.3.0"
     * @param forced        whether updating to it is forced (4030)
     * @param apk           the bytes of every APK it serves
     * @param signKey       the key it checks request signs with
     */
    public UpdateServerStandIn(String appId, String latestVersion, boolean forced, byte[] apk, String signKey) throws Exception {
        this.appId = appId;
        this.latestVersion = latestVersion;
        this.forced = forced;
        this.apk = apk;
        this.signKey = signKey;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public UpdateServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** Base64 X.509 of its public key, as the app's ConfigFile holds it. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** The requests it answered so far: method, URL and the answer's code. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String answer;
        int status = 200;
        try {
            if (path.endsWith("/v100/com/GetTime")) {
                body = json(Collections.singletonMap("dataTime", String.valueOf(System.currentTimeMillis() / 1000)));
            } else if (path.endsWith("/v100/core/CheckVer")) {
                body = checkVersion(exchange);
            } else if (path.contains("/updata/") && path.endsWith(".xml")) {
                body = ("<version><name>" + latestVersion + "</name><code>" + latestVersion.replace(".", "")
                        + "</code><url>" + apkUrl() + "</url></version>").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".apk")) {
                body = apk;
            } else {
                status = 404;
                body = new byte[0];
            }
            answer = String.valueOf(status);
            if (path.endsWith("/v100/core/CheckVer")) {
                answer = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).get("code").getAsString();
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            answer = "500 " + e;
        }
        requests.add(exchange.getRequestMethod() + " " + url(exchange) + " -> " + answer);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] checkVersion(HttpExchange exchange) throws Exception {
        JsonObject request = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String sign = hex(hmac(signKey, url(exchange) + field(request, "nonce") + field(request, "timestamp")));
        String dataSign = hex(MessageDigest.getInstance("SHA-256").digest((field(request, "public") + field(request, "appid")
                + field(request, "appver") + field(request, "apphash") + field(request, "devicemac")
                + field(request, "devicesign")).getBytes(StandardCharsets.UTF_8)));
        if (!sign.equals(field(request, "sign")) || !dataSign.equals(field(request, "datasign"))) {
            return reply(1001, "1001");
        }
        if (!appId.equals(field(request, "appid"))) {
            return reply(1002, "1002");
        }
        Map<String, String> data = new LinkedHashMap<>();
        if (forced) {
            data.put("apptype", "App_Forced_Update");
            data.put("appurl", apkUrl());
            return reply(4030, new String(json(data), StandardCharsets.UTF_8));
        }
        data.put("token", UUID.randomUUID().toString());
        data.put("agreed", "true");
        if (newer(latestVersion, field(request, "appver"))) {
            data.put("apptype", "App_Update");
            data.put("appver", latestVersion);
            data.put("appurl", apkUrl());
        }
        return reply(2000, Base64.getEncoder().encodeToString(encryptWithPrivateKey(json(data))));
    }

    /** RSA/ECB/PKCS1Padding with the private key, block by block. */
    private byte[] encryptWithPrivateKey(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        int block = 2048 / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private String apkUrl() {
        return APK_URL + appId + "-" + latestVersion + ".apk";
    }

    /** The URL it was asked on: absolute when it came through the proxy. */
    private static String url(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        return uri.isAbsolute() ? uri.toString() : "http://" + exchange.getRequestHeaders().getFirst("Host") + uri;
    }

    private static String field(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "null";
    }

    private static byte[] reply(int code, String dataCode) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("dataCode", dataCode);
        return json(reply);
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
