/*
 * Shows IndexedLabel entries as order rows whose status view and two action buttons depend on the
 * item's count, which acts as a status code from 1 to 4. The label fills the name and the
 * description fills the date. The count then selects the status text, the colours and which
 * buttons stay visible.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.IndexedLabel;

public class OrderAdapter extends BaseRecyclerAdapter<IndexedLabel> {

    public OrderAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // A vertical list, not reversed.
        return new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only recycled into the same row
        // index. The colour and visibility changes made below therefore stay with that index's
        // holder.
        return position;
    }

    public final class OrderHolder extends BaseAdapter.ViewHolder {

        private AppCompatTextView nameView;
        private AppCompatTextView dateView;
        private AppCompatTextView statusView;
        private AppCompatTextView deleteButton;
        private AppCompatTextView paymentButton;

        public OrderHolder() {
            super(R.layout.video_turn_item);
            nameView = findViewById(R.id.tv_order_name);
            dateView = findViewById(R.id.tv_order_date);
            statusView = findViewById(R.id.tv_order_status);
            deleteButton = findViewById(R.id.tv_order_del);
            paymentButton = findViewById(R.id.tv_order_payment_or_wait);
        }

        @Override
        public void onBindView(int position) {
            // The label and description are always shown, whatever the count.
            nameView.setText(getData().get(position).getLabel());
            dateView.setText(getData().get(position).getDescription());
            // Count 1 only sets the status text and leaves the colours and both buttons as
            // inflated. A count outside 1 to 4 changes nothing beyond the name and date.
            if(getData().get(position).getCount() == 1){
                statusView.setText(R.string.video_status_one);
            }else if(getData().get(position).getCount() == 2){
                statusView.setText(R.string.video_status_two);
                statusView.setTextColor(getColor(R.color.turn_text));
                paymentButton.setText(R.string.video_status_two_tips);
                paymentButton.setTextColor(Color.BLACK);
                paymentButton.setBackgroundResource(R.drawable.background_color_waiting_order);
                deleteButton.setVisibility(View.GONE);
            }else if(getData().get(position).getCount() == 3){
                // Count 3 keeps the delete button and the payment button's text colour, and swaps
                // only the labels and the background.
                statusView.setText(R.string.video_status_three);
                statusView.setTextColor(getColor(R.color.turn_text));
                paymentButton.setText(R.string.video_status_three_tips);
                paymentButton.setBackgroundResource(R.drawable.background_color_downloading_order);
            }else if(getData().get(position).getCount() == 4){
                // Count 4 uses the failure colour and hides the payment button entirely.
                statusView.setText(R.string.video_status_four);
                statusView.setTextColor(getColor(R.color.turn_fail_text));
                paymentButton.setVisibility(View.GONE);
            }
        }
    }
}
