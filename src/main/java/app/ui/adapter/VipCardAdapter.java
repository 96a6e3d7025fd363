/*
 * Shows a vertical list of VipPackage entries as cards with a title, current price, content text,
 * struck-through original price and action label. The adapter supplies a vertical
 * LinearLayoutManager and builds one VipCardHolder per view type. Each holder passes its layout id
 * to the base holder, finds its five text views once, and on bind reads every field from getData()
 * at the bound position. Because getItemViewType returns the position itself, every row has its
 * own view type.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;
import app.library.base.BaseAdapter;
import speech.model.VipPackage;

public class VipCardAdapter extends BaseRecyclerAdapter<VipPackage> {
    public VipCardAdapter(@NonNull Context context) {
        super(context);
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }


    @NonNull
    @Override
    public VipCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored and parent is not used, because the holder hands its own layout id
        // to the base class.
        return new VipCardHolder();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position puts each row in its own view type, so a recycled holder only
        // comes back for the same position.
        return position;
    }


    /**
     * Builds "原价：<price>元" with a strikethrough over all but the trailing "元". For example, price
     * "99.00" gives "原价：99.00元" with "原价：99.00" struck, and "6.0" strikes "原价：6.0".
     */
    private Spannable buildStrikePrice(String price) {
        final String priceText = "原价：" + price + "元";
        Spannable priceContent = new SpannableString(priceText);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // 删除线覆盖除末尾"元"以外的字符
        priceContent.setSpan(strikethroughSpan, 0, priceText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return priceContent;
    }


    public final class VipCardHolder extends BaseAdapter.ViewHolder {

        public AppCompatTextView titleView;
        public AppCompatTextView priceView;
        public AppCompatTextView contentView;
        public AppCompatTextView oldPriceView;
        public AppCompatTextView openNowView;

        public VipCardHolder() {
            super(R.layout.item_vip_card);
            titleView = findViewById(R.id.tv_vip_title);
            priceView = findViewById(R.id.tv_vip_price);
            contentView = findViewById(R.id.tv_vip_content);
            oldPriceView = findViewById(R.id.tv_old_price);
            openNowView = findViewById(R.id.tv_vip_open_now);

        }


        @Override
        public void onBindView(int position) {
            titleView.setText(getData().get(position).getPackageTitle());
            // The current price gets a trailing "元", so "68" shows as "68元".
            priceView.setText(getData().get(position).getCurrentPrice() + "元");
            // Empty content skips setText and the layout's own text stays; null is not equal to ""
            // and is still passed to setText.
            if (!"".equals(getData().get(position).getPackageContent())) {
                contentView.setText(getData().get(position).getPackageContent());
            }
            oldPriceView.setText(buildStrikePrice(getData().get(position).getOriginalPrice()));
            // Only a true VIP status swaps the label to renew_now; otherwise the layout's label is
            // kept.
            if (getData().get(position).isVipStatus()) {
                openNowView.setText(R.string.renew_now);
            }
        }
    }
}
