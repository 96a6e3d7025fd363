/*
 * Lists ScriptLine items as pushed lines, with each row showing the line's title and text. A
 * selected index, starting at 0, is kept behind a setter and getter but is not read while binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.ScriptLine;

public final class PushLineAdapter extends BaseRecyclerAdapter<ScriptLine> {

    /**
     * Starts at the first row; only setSelectedPosition changes it, so a layout pass keeps it.
     */
    private int selectedPosition = 0;

    /**
     * Only the field changes; no rows are notified.
     */
    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PushLineAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PushLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PushLineHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps one holder per row index.
        return position;
    }

    public final class PushLineHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final AppCompatTextView dataView;
        private final AppCompatTextView titleView;

        PushLineHolder() {
            super(R.layout.item_line_push_list);
            dataView = itemView.findViewById(R.id.push_line_data);
            titleView = itemView.findViewById(R.id.push_line_title);
        }

        @Override
        public void onBindView(int position) {
            // Both views are set on every bind, so a holder shows only its current line.
            dataView.setText(getItem(position).getLineData());
            titleView.setText(getItem(position).getLineTitle());
            }

    }
}
