/*
 * Builds share payloads and adapts Umeng's share listener to the app's callback types.
 * ShareContent is filled through setters against one fixed Context, and build() turns the current
 * fields into a UMWeb link card for a ShareAction. ShareListener maps its SHARE_MEDIA value once
 * to a SharePlatform. It then forwards result, error and cancel events to a softly held
 * ShareCallback, and drops them if that callback has been collected.
 */
package app.social;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.SoftReference;

public final class ShareCallbacks {

    public static final class ShareContent {

        /**
         * Fixed at construction and used only to create UMImage thumbnails in setImageRes and
         * setImageUrl.
         */
        public final Context context;

        public String title;
        public String description;
        public UMImage image;
        public String url;

        public ShareContent(Context context) {
            this.context = context;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * setImageRes and setImageUrl write the same image field, so whichever is called last
         * wins.
         */
        public void setImageRes(@DrawableRes int imageRes) {
            image = new UMImage(context, imageRes);
        }

        public void setImageUrl(String url) {
            image = new UMImage(context, url);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl(){ return url;}

        /**
         * Each call creates a new UMWeb from the current fields, so setters called later do not
         * alter one already returned. The thumbnail is set only when an image exists, while title
         * and description are passed on even when null.
         */
        public UMWeb build() {
            UMWeb result = new UMWeb(url);
            result.setTitle(title);
            if (image != null) {
                result.setThumb(image);
            }
            result.setDescription(description);
            return result;
        }
    }

    public static final class ShareListener extends SoftReference<ShareCallback> implements UMShareListener {

        public final SharePlatform platform;

        public ShareListener(SHARE_MEDIA share_media, ShareCallback callback) {
            super(callback);
            // Exactly four media map here: WEIXIN_CIRCLE, WEIXIN, QQ and QZONE. Any other value
            // throws IllegalStateException before Umeng is ever called.
            switch (share_media) {
                case WEIXIN_CIRCLE:
                    platform = SharePlatform.CIRCLE;
                    break;
                case WEIXIN:
                    platform = SharePlatform.WECHAT;
                    break;
                case QQ:
                    platform = SharePlatform.QQ;
                    break;
                case QZONE:
                    platform = SharePlatform.QZONE;
                    break;
                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // get() returns null once the soft reference is cleared, and the event is then
            // ignored.
            if (get() != null) {
                get().onResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (get() != null) {
                get().onError(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (get() != null) {
                get().onCancel(platform);
            }
        }
    }

    /**
     * Only onResult must be implemented. Cancel and error default to doing nothing. onError also
     * receives the not-installed error from shareMedia.
     */
    public interface ShareCallback {
        void onResult(SharePlatform platform);

        default void onCancel(SharePlatform platform) {

        }

        default void onError(SharePlatform platform, Throwable error) {

        }
    }
}
