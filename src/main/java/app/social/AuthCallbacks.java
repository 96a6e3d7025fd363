/*
 * Adapts Umeng's authorization listener to the app's own callback types. AuthListener maps the
 * SHARE_MEDIA value it is built with to a SharePlatform once, in its constructor, and forwards
 * each Umeng event with that platform to an AuthCallback. On success it also passes a UserInfo
 * built from Umeng's result map. The callback is held only through a soft reference, so events
 * that arrive after the garbage collector clears it are dropped.
 */
package app.social;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.SoftReference;
import java.util.Map;

public final class AuthCallbacks {

    /**
     * As a SoftReference, the listener does not keep the callback reachable by itself, and get()
     * returns null once the reference is cleared.
     */
    public static final class AuthListener extends SoftReference<AuthCallback> implements UMAuthListener {

        public final SharePlatform platform;

        public AuthListener(SHARE_MEDIA share_media, AuthCallback callback) {
            super(callback);
            // Only WEIXIN and QQ are accepted; any other media, QZONE for example, throws
            // IllegalStateException while the listener is being built.
            switch (share_media) {
                case WEIXIN:
                    platform = SharePlatform.WECHAT;
                    break;
                case QQ:
                    platform = SharePlatform.QQ;
                    break;
                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null get() means the callback has already been collected, so the login result is
            // silently discarded.
            if (get() != null) {
                get().onComplete(platform, new UserInfo(map));
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (get() != null) {
                get().onError(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (get() != null) {
                get().onCancel(platform);
            }
        }
    }

    /**
     * Only onComplete must be implemented. Cancel and error default to doing nothing.
     */
    public interface AuthCallback {
        void onComplete(SharePlatform platform, UserInfo userInfo);

        default void onCancel(SharePlatform platform) {

        }

        default void onError(SharePlatform platform, Throwable error) {

        }
    }

    public static final class UserInfo {
        public final String uid;
        public final String userName;
        public final String gender;
        public final String iconUrl;
        public final String accessToken;

        /**
         * Copies five fixed keys from the result map; a key that is absent leaves its field null.
         */
        public UserInfo(Map<String, String> result) {
            uid = result.get("uid");
            userName = result.get("name");
            gender = result.get("gender");
            iconUrl = result.get("iconurl");
            accessToken = result.get("accessToken");
        }

        public boolean isMale() {
            // The literal is the receiver of equals, so a null gender returns false instead of
            // throwing.
            return "男".equals(gender);
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public String getGender() {
            return gender;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
