/*
 * Binds CPS goods into a BaseQuickAdapter list and turns a tap on a goods row's buy button into a
 * jump to that goods' third-party page. Each row's tag picks its layout: tags starting with "ad"
 * get an ad layout and no binding, while the rest show an image, title, sales count and price. A
 * buy tap reports status 2 through AdCallback. It then opens the deep link at once (adapter mode 1
 * or the goods' isJumpDirectlyUrl 1), or only through the jump dialog. Opening tries depthUrl
 * first, reports 4 on success, and on failure reports 5 and opens webUrl.
 */
package app.galrifen;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xq.tele.R;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.Listener.OpenSchemeCallback;

/**
 * 商品列表的适配器
 */

public class CpsAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<CpsResponse.CpsGoods, com.chad.library.adapter.base.BaseViewHolder> {

    /**
     * Read by the static nested listeners through getContext, because they hold the adapter
     * instead of being inner classes.
     */
    public final Context context;
    /**
     * Cleared whenever a goods row is bound; nothing in this class sets it to true.
     */
    public boolean loading = false;
    /**
     * Any other value, including the default 0, leaves the choice to each goods'
     * isJumpDirectlyUrl.
     */
    public int mode = 0;//1：直接跳转
    public AdCallback callback;

    public CpsAdapter(Context context, AdCallback callback) {
        // Starts with no data; rows arrive through later calls on the base adapter.
        super(null);
        //注册要使用的布局类型
        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<CpsResponse.CpsGoods>() {
            @Override
            public int getItemType(CpsResponse.CpsGoods goods) {
                // A null tag throws here, so every row needs a tag. Example: "ad1" gives type 1
                // and "goods" gives type 0.
                return goods.getTag().startsWith("ad")?1:0;
            }
        });
        // Type 0 (goods) uses the artifact layout and type 1 (ad) the grid ad layout; convert must
        // only look up views that exist in the layout chosen here.
        getMultiTypeDelegate().registerItemType(0, R.layout.cps_shop_item_artifact_ad);
        getMultiTypeDelegate().registerItemType(1, R.layout.cps_shop_item_grid_ad);
        this.context = context;
        this.callback = callback;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void convert(final com.chad.library.adapter.base.BaseViewHolder helper, CpsResponse.CpsGoods goods) {
        // Uses the same prefix test as getItemType, so these rows carry the grid ad layout and
        // return before any goods view lookup.
        if (goods.getTag().startsWith("ad")){
            //类型为广告
            helper.getView(R.id.grid_ad_rl);
            if (goods.getTag().equals("ad1")){
            }
            return;
        }
        loading = false;
        final ImageView ivIcon = helper.getView(R.id.iv_goods_icon);
        final TextView tvName = helper.getView(R.id.tv_goods_name);
        final TextView tvBuyNum = helper.getView(R.id.tv_free_num);
        final TextView tvBuy = helper.getView(R.id.tv_isFree);
        final TextView tvPrice = helper.getView(R.id.tv_price);
        final View flFree = helper.getView(R.id.fl_what_free);
        final TextView tvDiscountPrice = helper.getView(R.id.tv_discount_price);
        // Shows the loading drawable while imageFullUrl (not imageUrl) is fetched, and the error
        // drawable if the load fails.
        com.bumptech.glide.RequestBuilder<?> options = com.bumptech.glide.Glide.with(mContext).load(goods.getImageFullUrl()).error(R.drawable.cps_image_load_err);
        options = options.placeholder(R.drawable.cps_image_loading);
        options.into(ivIcon);
        // Every view is set again on each bind because row views are reused; the new listener
        // replaces the one left by the previous goods.
        flFree.setVisibility(View.GONE);
        tvBuy.setText("立即购买");
        tvBuy.setBackgroundResource(R.drawable.cps_rob_btn);
        tvBuy.setOnClickListener(new BuyClickListener(this,goods));
        // Concatenation turns a null title into the text "null" instead of throwing.
        tvName.setText("" + goods.getTitle());
        tvBuyNum.setText("已买" + goods.getTurnover() + "件");
        // Shows marketPrice; price and couponPrice are not displayed.
        tvPrice.setText("￥" + goods.getMarketPrice());
    }

    /**
     * Static, so it keeps only the adapter and goods it is given, and it reads adapter state at
     * click time: a later setMode affects rows that are already bound.
     */
    private static class BuyClickListener implements View.OnClickListener {
        private final CpsAdapter adapter;
        private final CpsResponse.CpsGoods goods;
        public BuyClickListener(CpsAdapter adapter,CpsResponse.CpsGoods goods) {
            this.adapter = adapter;
            this.goods = goods;
        }
        @Override
        public void onClick(View v) {
            // Status 2 is sent on every tap, before the prompt decision, so it goes out even when
            // the dialog is never confirmed.
            getCallback(adapter).reportStatus(goods.getAdvertisingGoodsConfigureId(),2,"");
            if (getMode(adapter) == 1 || goods.getIsJumpDirectlyUrl() == 1) {
                //直接跳转深链
                openDeepLinkFor(adapter,goods);
            } else {
                //显示提示
                DeepLink.showJumpDialog(getContext(adapter),"跳转提醒", "即将跳转到第三方应用进行购买,商品质量服务等不受本应用控制和负责,请注意挑选商品,价格以第三方页面为准。", true, new JumpConfirmListener(this));
            }
        }

        /**
         * Handed to showJumpDialog; when invoked, it opens the deep link for the goods held by its
         * buy listener.
         */
        private static class JumpConfirmListener implements View.OnClickListener {
            private final BuyClickListener buyListener;
            public JumpConfirmListener(BuyClickListener buyListener) {
                this.buyListener = buyListener;
            }
            @Override
            public void onClick(View v) {
                openDeepLinkFor(buyListener.adapter,buyListener.goods);
            }
        }
    }
    /**
     * The outcome goes only to the callback. Example: if openUrl rejects depthUrl, the callback
     * gets (id, 5, failure message) and webUrl is opened without checking that second result.
     */
    private void openDeepLink(CpsResponse.CpsGoods goods) {
        Toast.makeText(context, "正在跳转..", Toast.LENGTH_LONG).show();

        if (!DeepLink.openUrl(context,goods.getDepthUrl())){
            //跳转失败
            callback.reportStatus(goods.getAdvertisingGoodsConfigureId(),5,"请求深链失败！");
            DeepLink.openUrl(context,goods.getWebUrl());
        }else {
            //跳转成功
            callback.reportStatus(goods.getAdvertisingGoodsConfigureId(),4,"深链成功！");
        }
    }
    /**
     * Only logs the scheme it is given.
     */
    private static class KeplerSchemeCallback implements OpenSchemeCallback {
        private final CpsAdapter adapter;
        public KeplerSchemeCallback(CpsAdapter adapter) {
            this.adapter = adapter;
        }
        public void callback(String scheme) {
            Log.e("galrifen", "openAppWebViewPage 返回结果Scheme callback：" + scheme);
        }
    }
    private static class KeplerOpenAction implements OpenAppAction {
        private final CpsAdapter adapter;
        private final CpsResponse.CpsGoods goods;
        public KeplerOpenAction(CpsAdapter adapter,CpsResponse.CpsGoods goods) {
            this.adapter = adapter;
            this.goods = goods;
        }
        /**
         * Maps status codes to outcomes: -1100, 3 and 4 report 5 and open webUrl; 0 and 8 report
         * 4; 1 and 2 do nothing; any other code opens webUrl without reporting.
         */
        public void onStatus(int i, String s) {
            Log.i("galrifen", "状态:" + i+",url="+s);
            if (i == -1100 || i == 3 || i == 4) {
                //跳转失败
                getCallback(adapter).reportStatus(goods.getAdvertisingGoodsConfigureId(),5,"请求深链失败！");
                //使用webView打开
                DeepLink.openUrl(getContext(adapter),goods.getWebUrl());
            } else if (i == 0 || i == 8) {
                //跳转成功
                getCallback(adapter).reportStatus(goods.getAdvertisingGoodsConfigureId(),4,"深链成功！");
            } else if (i == 1 || i == 2){
                //跳转中
            }  else {
                Log.i("galrifen", "未知状态:" + i);
                DeepLink.openUrl(getContext(adapter),goods.getWebUrl());
            }
        }
    }
    /**
     * These static accessors give the static nested classes their way into the adapter, including
     * the private openDeepLink.
     */
    public static void openDeepLinkFor(CpsAdapter adapter, CpsResponse.CpsGoods goods) {
        adapter.openDeepLink(goods);
    }
    public static Context getContext(CpsAdapter adapter) {
        return adapter.context;
    }
    public static int getMode(CpsAdapter adapter) {
        return adapter.mode;
    }
    public static AdCallback getCallback(CpsAdapter adapter) {
        return adapter.callback;
    }

    /**
     * The host implements this. The adapter calls only reportStatus, with 2 on a tap, 4 on a deep
     * link success and 5 on a failure, each with a message.
     */
    public interface AdCallback{
        void onOpen();
        void onClose();
        //上报广告状态
        void reportStatus(int configureId,int jumpStatus, String msg);
    }
}
