package com.xq.tele;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import app.model.response.UserInfoConfig;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.BackendServer;

/** Test helpers shared by the job tests: the backend stand-in at the app's setting, sign-in, waiting. */
public final class TestApp {
    /** The port of the app's setting api_base_url (http://127.0.0.1:8080/). */
    public static final int PORT = 8080;

    /** Something that listens on a port. */
    public interface Listener<T> {
        T bind(int port) throws Exception;
    }

    /** Starts the backend stand-in where the app looks for it. */
    public static BackendServer backend() throws Exception {
        return onAppPort(BackendServer::start);
    }

    /** Binds the listener to the app's backend port, waiting while another test run holds it. */
    public static <T> T onAppPort(Listener<T> listener) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return listener.bind(PORT);
            } catch (BindException e) {
                if (i > 600) throw e;
                Thread.sleep(200);
            }
        }
    }

    /** Signs the phone in through the backend's SMS login and stores the token as LoginActivity does; VIP on request. */
    public static void signIn(BackendServer server, String phone, boolean vip) throws Exception {
        post(server, "open/app/v1/tele/sendSmsCode", "{\"phoneNumber\":\"" + phone + "\"}");
        String reply = post(server, "open/app/v1/tele/phoneLogin",
                "{\"phoneNumber\":\"" + phone + "\",\"smsCode\":\"" + server.smsCode(phone) + "\"}");
        UserInfoConfig user = UserInfoConfig.getInstance();
        user.setToken(com.google.gson.JsonParser.parseString(reply).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString());
        user.setIsLoginState(true);
        user.setPhoneNum(phone);
        if (vip) {
            server.makeVip(phone);
            user.setIsVip(1);
            user.setEndTime(java.time.LocalDateTime.now().plusYears(1)
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        user.setUserInfoCache();
    }

    private static String post(BackendServer server, String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on it), at most 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
