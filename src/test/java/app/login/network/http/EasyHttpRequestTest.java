package app.login.network.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.login.network.http.request.ArticleListRequest;
import app.login.network.http.request.UploadImageRequest;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EasyHttp stand-in sends a first-commit request object to a local server and parses the reply. */
@RunWith(RobolectricTestRunner.class)
public class EasyHttpRequestTest {
    public static class Reply { int code; String msg; }

    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    private String method, uri, type, body, device;
    private int status = 200;
    private Object result;
    private Exception error;
    private boolean onMain;
    private final LifecycleOwner owner = new LifecycleOwner() {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        @Override public Lifecycle getLifecycle() { return registry; }
    };
    private final OnHttpListener<Object> host = new OnHttpListener<Object>() {
        @Override public void onSucceed(Object r) { result = r; onMain = Looper.myLooper() == Looper.getMainLooper(); }
        @Override public void onFail(Exception e) { error = e; }
    };

    @Before public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            method = ex.getRequestMethod();
            uri = ex.getRequestURI().toString();
            type = ex.getRequestHeaders().getFirst("Content-Type");
            device = ex.getRequestHeaders().getFirst("deviceInfo");
            body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            byte[] out = "{\"code\":200,\"msg\":\"ok\"}".getBytes(UTF_8);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        EasyConfig.with(new OkHttpClient()).setServer("http://localhost:" + server.getAddress().getPort() + "/")
                .addHeader("deviceInfo", "dev1").into();
    }

    @After public void stop() { server.stop(0); }

    private void await() throws Exception {
        for (int i = 0; i < 250 && result == null && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ArticleListRequest articles() {
        return new ArticleListRequest().setPageNum(2).setPageSize(6).setTeleArticleCategoryId(5);
    }

    @Test public void postSendsTheFieldsAsJsonAndParsesTheReplyOnTheMainThread() throws Exception {
        EasyHttp.post(owner).api(articles()).request(new HttpCallback<Reply>(host) {});
        await();
        assertEquals("POST /open/app/v1/tele/article/list", method + " " + uri);
        assertTrue(type.startsWith("application/json"));
        assertEquals(JsonParser.parseString("{\"isRecommend\":0,\"pageNum\":2,\"pageSize\":6,\"teleArticleCategoryId\":5}"),
                JsonParser.parseString(body));
        assertEquals("dev1", device);
        assertEquals(200, ((Reply) result).code);
        assertTrue(onMain);
    }

    @Test public void getPutsTheFieldsInTheQuery() throws Exception {
        EasyHttp.get(owner).api(articles()).request(new HttpCallback<Reply>(host) {});
        await();
        assertEquals("GET /open/app/v1/tele/article/list?isRecommend=0&pageNum=2&pageSize=6&teleArticleCategoryId=5", method + " " + uri);
        assertEquals("ok", ((Reply) result).msg);
    }

    @Test public void aFileFieldIsSentAsMultipart() throws Exception {
        File image = dir.newFile("face.png");
        Files.write(image.toPath(), "PNGDATA".getBytes(UTF_8));
        EasyHttp.post(owner).api(new UploadImageRequest().setImage(image)).request(new HttpCallback<Reply>(host) {});
        await();
        assertTrue(type.startsWith("multipart/form-data"));
        assertTrue(body.contains("name=\"image\"; filename=\"face.png\"") && body.contains("PNGDATA"));
    }

    @Test public void anHttpErrorGoesToOnFail() throws Exception {
        status = 500;
        EasyHttp.post(owner).api(articles()).request(new HttpCallback<Reply>(host) {});
        await();
        assertNull(result);
        assertTrue(error.getMessage().contains("500"));
    }
}
