/*
 * Lists ScriptLine items with their title and text, plus a marker view shown for lines with a
 * non-zero mark. It also keeps a selected index, starting at 0, behind a setter and getter;
 * binding here does not consult it.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.ScriptLine;

public final class LineBoxAdapter extends BaseRecyclerAdapter<ScriptLine> {

    /**
     * Starts at the first row; only setSelectedPosition changes it, so a layout pass keeps it.
     */
    private int selectedPosition = 0;

    /**
     * No notify call follows, so nothing is redrawn when the index changes.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public LineBoxAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public LineBoxHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineBoxHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type means a holder is recycled only into the same row index.
        return position;
    }

    public final class LineBoxHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final AppCompatTextView lines;
        private final AppCompatTextView titleView;
        private final AppCompatTextView characterLines;

        LineBoxHolder() {
            super(R.layout.linebox_item);
            lines = itemView.findViewById(R.id.tv_linebox_lines);
            titleView = itemView.findViewById(R.id.tv_linebox_title);
            characterLines = itemView.findViewById(R.id.tv_linebox_character_lines);
        }

        @Override
        public void onBindView(int position) {
            // The line text and title are overwritten on every bind.
            lines.setText(getItem(position).getLineData());
            titleView.setText(getItem(position).getLineTitle());
            // INVISIBLE rather than GONE keeps the marker's space reserved in unmarked rows.
            if (getItem(position).getMark() != 0){
                characterLines.setVisibility(View.VISIBLE);
            }else{
                characterLines.setVisibility(View.INVISIBLE);
            }

        }

    }
}
