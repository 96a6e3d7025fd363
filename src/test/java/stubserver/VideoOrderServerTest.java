package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J15 at the HTTP level: an uploaded PCM order is transcribed by pocketsphinx; silence gives no text. */
public class VideoOrderServerTest {
    private static final String PHONE = "13800000000", TRANS = "app/v1/tele/videoOrder/audioTrans";
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final OkHttpClient http = new OkHttpClient();
    private BackendServer server;
    private String token;

    @Before public void start() throws Exception { server = BackendServer.start(0); }
    @After public void stop() throws Exception { server.stop(); }

    private JsonObject call(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + token).post(body).build();
        try (Response r = http.newCall(request).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    private JsonObject post(String path, String json) throws Exception {
        return call(path, RequestBody.create(json, MediaType.get("application/json")));
    }

    private void login() throws Exception {
        post("open/app/v1/tele/sendSmsCode", "{\"phoneNumber\":\"" + PHONE + "\"}");
        String code = server.smsCode(PHONE);
        token = post("open/app/v1/tele/phoneLogin", "{\"phoneNumber\":\"" + PHONE + "\",\"smsCode\":\"" + code + "\"}")
                .getAsJsonObject("data").get("token").getAsString();
    }

    private int upload(File pcm) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", pcm.getName(), RequestBody.create(pcm, MediaType.get("application/octet-stream"))).build();
        return call("app/v1/tele/videoOrder/uploadVideo", body).getAsJsonObject("data").get("teleVideoOrderId").getAsInt();
    }

    private JsonObject order(int id) throws Exception {
        for (JsonElement e : post("app/v1/tele/videoOrder/list", "{}").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("teleVideoOrderId").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject transcribe(File pcm) throws Exception {
        int id = upload(pcm);
        assertEquals(200, post(TRANS, "{\"teleVideoOrderId\":" + id + "}").get("code").getAsInt());
        for (int i = 0; i < 300 && order(id).get("transferStatus").getAsInt() == 2; i++) Thread.sleep(100);
        return order(id);
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    private File silence() throws Exception {
        File pcm = dir.newFile("silence.pcm");
        Files.write(pcm.toPath(), new byte[64000]);
        return pcm;
    }

    @Test public void spokenSampleBecomesTheRecognizersTextAndSilenceNone() throws Exception {
        File wav = dir.newFile("s.wav"), pcm = new File(dir.getRoot(), "s.pcm");
        run("espeak-ng", "-w", wav.getPath(), "please read the next line slowly");
        run("ffmpeg", "-loglevel", "error", "-y", "-i", wav.getPath(), "-ar", "16000", "-ac", "1", "-f", "s16le", pcm.getPath());
        String heard = run("pocketsphinx_continuous", "-infile", pcm.getPath(), "-logfn", "/dev/null");
        assertFalse(heard.isEmpty());
        login();
        server.addResources(PHONE, 2);

        JsonObject spoken = transcribe(pcm);
        assertEquals(3, spoken.get("transferStatus").getAsInt());
        assertEquals(heard, spoken.get("content").getAsString());
        JsonObject quiet = transcribe(silence());
        assertEquals(3, quiet.get("transferStatus").getAsInt());
        assertEquals("", quiet.get("content").getAsString());
    }

    @Test public void transcriptionNeedsResourcesAndAValidToken() throws Exception {
        login();
        int id = upload(silence());
        assertEquals(10010, post(TRANS, "{\"teleVideoOrderId\":" + id + "}").get("code").getAsInt());
        assertEquals(1, order(id).get("transferStatus").getAsInt());
        token = "stale";
        assertNotEquals(200, post("app/v1/tele/videoOrder/list", "{}").get("code").getAsInt());
    }
}
