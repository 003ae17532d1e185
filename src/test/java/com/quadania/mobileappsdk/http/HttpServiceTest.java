package com.quadania.mobileappsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests made as the SDK's callers make them, against a local server that echoes what it got
 * ({method, path, query, body, host, contentType} as JSON; /fail answers 500 {"detail":"boom"}).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    private HttpServer server;
    private String base;

    /** What a callback saw: first event name, the bean / error, and whether it ran on the main thread. */
    private static class Seen {
        volatile String event;
        volatile ZTHttpBaseBean bean;
        volatile int code;
        volatile boolean onMain;
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    InputStream in = ex.getRequestBody();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    JSONObject echo = new JSONObject();
                    echo.put("method", ex.getRequestMethod());
                    echo.put("path", ex.getRequestURI().getPath());
                    echo.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
                    echo.put("body", buf.toString("UTF-8"));
                    echo.put("host", ex.getRequestHeaders().getFirst("Host"));
                    echo.put("contentType", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                    boolean fail = ex.getRequestURI().getPath().equals("/fail");
                    byte[] out = (fail ? "{\"detail\":\"boom\"}" : echo.toString()).getBytes("UTF-8");
                    ex.getResponseHeaders().add("Set-Authentication", "auth-1");
                    ex.sendResponseHeaders(fail ? 500 : 200, out.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(out);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ZTHttpService.initZtHttpClient(null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ZTDomainSwitch.getInstance().setServerList(null);
        server.stop(0);
    }

    private ZTDefaultAsynCallback<ZTHttpBaseBean> beanCallback(final Seen seen) {
        return new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean result) {
                seen.onMain = Looper.myLooper() == Looper.getMainLooper();
                seen.bean = result;
                seen.event = "success";
            }

            @Override
            public void onServerFailure(int errorCode, String errorMsg) {
                seen.code = errorCode;
                seen.event = "serverFailure";
            }

            @Override
            public void onNetFailure(Throwable ex) {
                seen.onMain = Looper.myLooper() == Looper.getMainLooper();
                seen.event = "netFailure";
            }

            @Override
            public boolean isReportThrowable() {
                return false;
            }
        };
    }

    private static void await(Seen seen) throws InterruptedException {
        for (int i = 0; i < 200 && seen.event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no callback", seen.event);
    }

    private static JSONObject echo(Seen seen) throws Exception {
        assertEquals("success", seen.event);
        assertTrue("callback on the main thread", seen.onMain);
        assertEquals(200, seen.bean.errorCode);
        return new JSONObject(seen.bean.rawResponse);
    }

    @Test
    public void getSendsQueryAndParsesJson() throws Exception {
        RequestParams params = new RequestParams();
        params.put("game_id", "7");
        params.put("channel_id", Integer.valueOf(5));
        Seen seen = new Seen();
        ZTHttpService.get().url(base + "/notice").addParams(params).enqueue(beanCallback(seen));
        await(seen);
        JSONObject echo = echo(seen);
        assertEquals("GET", echo.getString("method"));
        assertTrue(echo.getString("query").contains("game_id=7"));
        assertTrue(echo.getString("query").contains("channel_id=5"));
        // the JDK server sends the name as "Set-authentication"
        assertEquals("auth-1", seen.bean.rawHeaders.get("Set-authentication"));
    }

    @Test
    public void formPostJsonBodyFileAndDownload() throws Exception {
        Map<String, Object> header = new HashMap<>();
        header.put("X-GAME-ID", "7");
        Seen post = new Seen();
        ZTHttpService.post().url(base + "/login").addParams("account", "a b").addHeader(header).enqueue(beanCallback(post));
        await(post);
        JSONObject echo = echo(post);
        assertEquals("POST", echo.getString("method"));
        assertEquals("account=a%20b", echo.getString("body"));

        Seen body = new Seen();
        ZTHttpService.postBody().url(base + "/collect").addPostBody("{\"k\":1}").enqueue(beanCallback(body));
        await(body);
        assertEquals("{\"k\":1}", echo(body).getString("body"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write("PNGDATA".getBytes("UTF-8"));
        fos.close();
        Seen form = new Seen();
        ZTHttpService.postForm().url(base + "/feedback").addParams("content", "hi").addFile("screenshot[]", file).enqueue(beanCallback(form));
        await(form);
        echo = echo(form);
        assertTrue(echo.getString("contentType").startsWith("multipart/form-data"));
        assertTrue(echo.getString("body").contains("name=\"screenshot[]\"; filename=\"shot.png\""));
        assertTrue(echo.getString("body").contains("PNGDATA"));

        Seen dl = new Seen();
        ZTHttpService.download().url(base + "/cert.cer").enqueue(beanCallback(dl));
        await(dl);
        assertEquals("/cert.cer", echo(dl).getString("path"));
    }

    @Test
    public void errorPaths() throws Exception {
        // typed callback: a non-2xx reply is a server failure
        Seen typed = new Seen();
        ZTHttpService.post().url(base + "/fail").enqueue(beanCallback(typed));
        await(typed);
        assertEquals("serverFailure", typed.event);
        assertEquals(500, typed.code);

        // raw callback (as ResponseCallback): the reply comes as a bean with status and body
        final Seen raw = new Seen();
        ZTHttpService.get().url(base + "/fail").enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onSuccess(ZTHttpBaseBean result) {
                raw.bean = result;
                raw.event = "success";
            }
        });
        await(raw);
        assertEquals(500, raw.bean.errorCode);
        assertEquals("boom", new JSONObject(raw.bean.rawResponse).getString("detail"));

        // nothing listens: network failure, on the main thread
        int port = server.getAddress().getPort();
        server.stop(0);
        Seen net = new Seen();
        ZTHttpService.get().url("http://127.0.0.1:" + port + "/x").enqueue(beanCallback(net));
        await(net);
        assertEquals("netFailure", net.event);
        assertTrue(net.onMain);
    }

    @Test
    public void failingHostSwitchesToIpOfDomainSwitch() throws Exception {
        JSONObject list = new JSONObject();
        list.put("apis.sdk.invalid", new JSONArray().put("127.0.0.1"));
        ZTDomainSwitch.getInstance().setServerList(list);
        Seen seen = new Seen();
        ZTHttpService.get().url("http://apis.sdk.invalid:" + server.getAddress().getPort() + "/startup")
                .enqueue(beanCallback(seen));
        await(seen);
        JSONObject echo = echo(seen);
        assertEquals("/startup", echo.getString("path"));
        assertTrue(echo.getString("host").startsWith("apis.sdk.invalid"));
    }
}
