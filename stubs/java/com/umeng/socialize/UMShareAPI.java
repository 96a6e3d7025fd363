// Stand-in for Umeng's UMShareAPI (not served): a sign-in stand-in that answers with a generated uid and access token.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** One user per platform on this device: the same uid on every sign-in. */
    private final Map<SHARE_MEDIA, String> uids = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>());
    }

    /** The sign-in answers at once, so there is no other app's result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("platform", platform.name());
        data.put("uid", uids.computeIfAbsent(platform, p -> UUID.randomUUID().toString()));
        String token = UUID.randomUUID().toString();
        data.put("access_token", token);
        data.put("accessToken", token);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, action, data));
    }
}
