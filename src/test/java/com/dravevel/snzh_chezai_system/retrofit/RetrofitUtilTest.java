/*
 * Checks RetrofitUtil against a MockWebServer on the loopback interface. setUp stores the server's
 * base URL, an app id and a device address in SpFile, and the request texts are then expected to
 * carry those values. The tests check several things: calls are POSTed to the right paths with
 * their query parameters, request_update goes to a fixed host (reached here through an HTTP proxy
 * that points at the mock server), and checkTicket's text is AES-encrypted under AESUtil's default
 * key and IV.
 */
package com.dravevel.snzh_chezai_system.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dravevel.snzh_chezai_system.util.AESUtil;
import com.dravevel.snzh_chezai_system.util.SpFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "test");
        // server.url("/") ends in a slash, which is cut so the stored value is scheme, host and
        // port only.
        SpFile.putString("url", server.url("/").toString().replaceAll("/$", ""));
        SpFile.putString("appID", "APP-9");
        SpFile.putString("device", "127.0.0.1");
    }

    @After
    public void tearDown() throws Exception {
        // Only the proxy test sets these properties, but they are cleared after every test so the
        // proxy does not leak into later tests in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void requestsReachTheServerAndBringTheReplyBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setBody("v2"));
        RetrofitUtil util = new RetrofitUtil();

        // The JSON text travels as the "json" query parameter of a POST, not in the request body.
        assertEquals("{\"ok\":1}", util.request().getCall("{\"Method\":\"X\"}").execute().body().string());
        RecordedRequest call = server.takeRequest();
        assertEquals("POST", call.getMethod());
        assertEquals("/appinterface.aspx", call.getRequestUrl().encodedPath());
        assertEquals("{\"Method\":\"X\"}", call.getRequestUrl().queryParameter("json"));

        // The update map's entries become query parameters of a POST to /Services.aspx on the
        // stored server.
        assertEquals("v2", util.request().getUpdate(RetrofitUtil.update("12")).execute().body().string());
        HttpUrl update = server.takeRequest().getRequestUrl();
        assertEquals("/Services.aspx", update.encodedPath());
        assertEquals("AppVersion", update.queryParameter("Method"));
        assertEquals("12", update.queryParameter("VersionCode"));
    }

    @Test
    public void updateRequestGoesToTheFixedUpdateHost() throws Exception {
        server.enqueue(new MockResponse().setBody("new version"));
        // request_update does not use the stored url. With the JVM's HTTP proxy pointed at the
        // mock server, the request arrives there with its absolute target URL in the request line,
        // and the assertion checks that URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        HashMap<String, String> map = RetrofitUtil.update("3");
        assertEquals("new version", new RetrofitUtil().request_update().getUpdate(map).execute().body().string());
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getRequestLine(), request.getRequestLine()
                .startsWith("POST http://app.updates.example/appserives/Services.aspx?"));
    }

    @Test
    public void requestTexts() throws Exception {
        // getAPPID's text is plain JSON and is not encrypted.
        assertEquals("ConfigAppId", new JSONObject(RetrofitUtil.getAPPID()).getString("Method"));

        // Decrypts with the same settings AESUtil encrypts with: CBC with PKCS5 padding, the
        // default key and IV, and Base64 without line breaks.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(AESUtil.DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AESUtil.DEFAULT_IV.getBytes(StandardCharsets.UTF_8)));
        // The two arguments come back as CType "2" and CCode "QR-5", next to the stored device as
        // CTerminalIP and the stored appID as AppID.
        String text = RetrofitUtil.checkTicket("2", "QR-5");
        JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8));
        assertEquals("APP-9", json.getString("AppID"));
        assertEquals("CheckTicket", json.getString("Method"));
        JSONObject parameter = json.getJSONObject("Parameter");
        assertEquals("127.0.0.1", parameter.getString("CTerminalIP"));
        assertEquals("2", parameter.getString("CType"));
        assertEquals("QR-5", parameter.getString("CCode"));

        // Only VersionCode comes from the argument, while Method and AppType are fixed in the map.
        HashMap<String, String> map = RetrofitUtil.update("12");
        assertEquals("AppVersion", map.get("Method"));
        assertEquals("12", map.get("VersionCode"));
        assertEquals("1", map.get("AppType"));
    }
}
