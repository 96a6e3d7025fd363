/*
 * Builds a share dialog with a one-row grid of five targets: four social platforms and a copy-link
 * entry. ShareItem pairs an icon and label with a platform, ShareItemAdapter binds items into grid
 * cells, and ShareDialogBuilder gathers title, description, URL and image into one ShareContent
 * through chained setters. On a tap the builder either hands that content and the share callback
 * to SocialShare for the item's platform or, for the entry with no platform, copies the URL to the
 * clipboard; the dialog then closes either way.
 */
package app.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import com.hjq.toast.ToastUtils;
import app.prompter.client.base.BaseRecyclerAdapter;

import app.social.ShareCallbacks;
import app.social.SharePlatform;
import app.social.SocialShare;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享链接分享对话框
 */
public final class ShareDialogs {

    /**
     * Fields are final, so an item does not change after construction; a null platform marks the
     * copy-link entry.
     */
    public  static  class ShareItem {

        /**
         * 图标
         */
        public final Drawable icon;

        /**
         * 平台标签
         */
        public final String label;

        /**
         * 平台
         */
        public final SharePlatform platform;

        /**
         * These static accessors wrap the private getters; a null item throws
         * NullPointerException.
         */
        public static SharePlatform platformOf(ShareItem item) {
            return item.getPlatform();
        }

        public static Drawable iconOf(ShareItem item) {
            return item.getIcon();
        }

        public static String labelOf(ShareItem item) {
            return item.getLabel();
        }

        public ShareItem(Drawable icon, String label, SharePlatform platform) {
            this.icon = icon;
            this.label = label;
            this.platform = platform;
        }

        private Drawable getIcon() {
            return icon;
        }

        private String getLabel() {
            return label;
        }

        private SharePlatform getPlatform() {
            return platform;
        }
    }

    public  static  class ShareItemAdapter extends BaseRecyclerAdapter<ShareItem> {

        public ShareItemAdapter(Context context) {
            super(context);
        }

        @Override
        @androidx.annotation.NonNull
        public ShareItemViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
            // There is one cell type, so viewType is ignored and each holder inflates its own
            // layout in its constructor.
            return new ShareItemViewHolder();
        }

        public final class ShareItemViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            /**
             * 分享图标
             */
            public final ImageView shareImageView;

            /**
             * 分享文本
             */
            public final TextView shareTextView;

            public ShareItemViewHolder() {
                super(R.layout.share_item);
                shareImageView = findViewById(R.id.iv_share_image);
                shareTextView = findViewById(R.id.tv_share_text);
            }

            @Override
            public void onBindView(int position) {
                // Looks up the item by position in the adapter's data and shows its icon and
                // label.
                ShareItem shareItem = getItem(position);
                shareImageView.setImageDrawable(ShareItem.iconOf(shareItem));
                shareTextView.setText(ShareItem.labelOf(shareItem));
            }
        }
    }

    public static final class ShareDialogBuilder extends Dialog2.Builder<ShareDialogBuilder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * 分享监听事件
         */
        public ShareCallbacks.ShareCallback shareListener;

        /**
         * 分享项适配器
         */
        public final ShareItemAdapter shareItemAdapter;

        /**
         * 分享内容
         */
        public final ShareCallbacks.ShareContent shareContent;

        public ShareDialogBuilder(Context context) {
            super(context);
            setContentView(R.layout.share_dialog);

            // List order is grid order, so an item's index here equals the click position
            // onItemClick receives.
            List<ShareItem> shareItems = new ArrayList<>();
            shareItems.add(new ShareItem(getDrawable(R.drawable
                .share_wechat_ic), getString(R.string.share_platform_wechat), SharePlatform.WECHAT));
            shareItems.add(new ShareItem(getDrawable(R.drawable
                .share_moment_ic), getString(R.string.share_platform_moment), SharePlatform.CIRCLE));
            shareItems.add(new ShareItem(getDrawable(R.drawable
                .share_qq_ic), getString(R.string.share_platform_qq), SharePlatform.QQ));
            shareItems.add(new ShareItem(getDrawable(R.drawable
                .share_qzone_ic), getString(R.string.share_platform_qzone), SharePlatform.QZONE));
            // The null platform is what onItemClick uses to choose the clipboard path.
            shareItems.add(new ShareItem(getDrawable(R.drawable
                .share_link_ic), getString(R.string.share_platform_link), null));
            shareItemAdapter = new ShareItemAdapter(context);
            shareItemAdapter.setData(shareItems);
            shareItemAdapter.setOnItemClickListener(this);

            RecyclerView shareList = findViewById(R.id.rv_share_list);
            // The span count equals the item count, which puts all five items in a single row.
            shareList.setLayoutManager(new GridLayoutManager(context, shareItems.size()));
            shareList.setAdapter(shareItemAdapter);

            // Created once and changed in place by the setters, so whatever was set before the tap
            // is what gets shared or copied.
            shareContent = new ShareCallbacks.ShareContent(context);
        }

        /**
         * Each setter writes into shareContent and returns the builder for chaining.
         */
        public ShareDialogBuilder setTitle(String title) {
            shareContent.setTitle(title);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            shareContent.setDescription(description);
            return this;
        }

        public ShareDialogBuilder setUrl(String url) {
            shareContent.setUrl(url);
            return this;
        }

        public ShareDialogBuilder setImageUrl(String imageUrl) {
            shareContent.setImageUrl(imageUrl);
            return this;
        }

        public ShareDialogBuilder setImageRes(@androidx.annotation.DrawableRes int imageRes) {
            shareContent.setImageRes(imageRes);
            return this;
        }

        /**
         * Passed as it is to SocialShare on a platform tap; the copy-link path never calls it.
         */
        public ShareDialogBuilder setShareListener(ShareCallbacks.ShareCallback shareListener) {
            this.shareListener = shareListener;
            return this;
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Maps the clicked position back to its item; the platform decides between sharing and
            // copying.
            ShareItem shareItem = shareItemAdapter.getItem(position);
            SharePlatform platform = ShareItem.platformOf(shareItem);
            if (platform != null) {
                SocialShare.shareMedia(getActivity(), platform, shareContent,
                    shareListener);
            } else {
                // Copies the URL as plain text under the label "url" and confirms with a toast.
                getSystemService(ClipboardManager.class)
                    .setPrimaryClip(ClipData.newPlainText("url", shareContent.getUrl()));
                ToastUtils.show(R.string.share_platform_copy_hint);
            }
            // Runs in both branches, so one tap always closes the dialog.
            dismiss();
        }
    }
}
