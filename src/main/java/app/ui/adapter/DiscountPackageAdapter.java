/*
 * Renders ResPackage entries as vertical price cards with a title, the current price with a 元
 * suffix, optional contents, a struck-through original price and a buy-now label. onBindView reads
 * each field from getData() at the bound position. It passes the original price through
 * buildStrikethroughText, which adds the 原价： prefix and the suffix and strikes the number.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.ResPackage;

public class DiscountPackageAdapter extends BaseRecyclerAdapter<ResPackage> {

    public DiscountPackageAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // A vertical list, not reversed.
        return new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
    }

    @NonNull
    @Override
    public DiscountPackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DiscountPackageHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each card its own view type, so holders stay tied to one
        // index.
        return position;
    }

    /**
     *  划线处理
     */
    private Spannable buildStrikethroughText(String price) {
        // The span covers all but the trailing "元", whatever the price's length. For
        // example, "99.00" gives "原价：99.00元", 9 characters, and 0..8 strikes "原价：99.00".
        Spannable oldPrice = new SpannableString("原价："+ price + "元");
        // SPAN_INCLUSIVE_EXCLUSIVE makes text later inserted at the span's start take the strike,
        // while text inserted at its end does not.
        oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return oldPrice;
    }

    public final class DiscountPackageHolder extends BaseAdapter.ViewHolder {
        private AppCompatTextView titleView;
        private AppCompatTextView priceView;
        private AppCompatTextView contentsView;
        private AppCompatTextView oldPriceView;
        private AppCompatTextView nowButton;

        public DiscountPackageHolder() {
            super(R.layout.item_resource_card);
            titleView = findViewById(R.id.tv_discount_package_title);
            priceView = findViewById(R.id.tv_set_meal_price);
            contentsView = findViewById(R.id.tv_set_meal_contents);
            oldPriceView = findViewById(R.id.tv_discount_set_meal_old_price);
            nowButton = findViewById(R.id.tv_discount_set_meal_now);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getData().get(position).getPackageTitle());
            // Concatenation renders the price as text ahead of the suffix, so a price of 49 shows
            // as "49元".
            priceView.setText(getData().get(position).getCurrentPrice()+"元");
            // Only an empty-string content is skipped, which leaves the view's earlier text in
            // place. A null content still reaches setText, because "".equals(null) is false.
            if(!"".equals(getData().get(position).getPackageContent())){
                contentsView.setText(getData().get(position).getPackageContent());
            }
            oldPriceView.setText(buildStrikethroughText(getData().get(position).getOriginalPrice()));
            // The label comes from a string resource, so it is the same on every card.
            nowButton.setText(R.string.buy_now);
        }
    }
}
