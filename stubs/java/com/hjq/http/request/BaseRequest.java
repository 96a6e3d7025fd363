// Stand-in for EasyHttp's request base (not served): sends the api object over OkHttp and parses the JSON reply with Gson.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.config.IRequestPath;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseRequest<R extends BaseRequest<?>> {
    static final Gson GSON = new Gson();

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    BaseRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public R api(IRequestApi api) {
        mApi = api;
        return (R) this;
    }

    /** Puts url and params (the api object's fields) into the builder. */
    abstract void build(Request.Builder builder, String url, Map<String, Object> params);

    public void request(OnHttpListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        EasyConfig config = EasyConfig.getInstance();
        Call call;
        try {
            String host = mApi instanceof IRequestHost ? ((IRequestHost) mApi).getHost() : config.server;
            String path = mApi instanceof IRequestPath ? ((IRequestPath) mApi).getPath() : "";
            Request.Builder builder = new Request.Builder();
            config.headers.forEach(builder::header);
            Map<String, Object> params = new LinkedHashMap<>();
            for (Class<?> c = mApi.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    Object value = field.get(mApi);
                    if (value == null) continue;
                    if (field.isAnnotationPresent(HttpHeader.class)) builder.header(field.getName(), String.valueOf(value));
                    else params.put(field.getName(), value);
                }
            }
            build(builder, host + path + mApi.getApi(), params);
            call = config.client.newCall(builder.build());
        } catch (Exception e) {
            main.post(() -> listener.onFail(e));
            return;
        }
        Type type = replyType(listener.getClass());
        main.post(() -> listener.onStart(call));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                reply(main, listener, call, null, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    String text = r.body().string();
                    if (config.logEnabled) Log.d("EasyHttp", r.request().url() + " -> " + r.code() + " " + text);
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
                    reply(main, listener, call, type == String.class ? text : GSON.fromJson(text, type), null);
                } catch (Exception e) {
                    reply(main, listener, call, null, e);
                }
            }
        });
    }

    private void reply(Handler main, OnHttpListener listener, Call call, Object result, Exception error) {
        main.post(() -> {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
            if (error == null) listener.onSucceed(result);
            else listener.onFail(error);
            listener.onEnd(call);
        });
    }

    /** The T of the listener's OnHttpListener<T> (or HttpCallback<T>) superclass or interface. */
    private static Type replyType(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            types.add(c.getGenericSuperclass());
            for (Type t : types) {
                if (t instanceof ParameterizedType && OnHttpListener.class.isAssignableFrom((Class<?>) ((ParameterizedType) t).getRawType())) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (!(arg instanceof TypeVariable)) return arg;
                }
            }
        }
        return Object.class;
    }
}
