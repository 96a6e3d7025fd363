/*
 * Lists ScriptLine items for a video screen, binding each line's title and text into a row with
 * two text views; it keeps no state of its own.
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

public class VideoLinesAdapter extends BaseRecyclerAdapter<ScriptLine> {

    public VideoLinesAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public VideoLinesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no getItemViewType override, all rows share one view type and holders are reused
        // across positions.
        return new VideoLinesHolder();
    }

    public final class VideoLinesHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatTextView textView;

        public VideoLinesHolder() {
            super(R.layout.item_video_lines_box);
            titleView = findViewById(R.id.tv_video_turn_lines_title);
            textView = findViewById(R.id.tv_video_turn_lines_text);
        }

        @Override
        public void onBindView(int position) {
            // Both views are overwritten on each bind, so nothing is carried over from a reused
            // holder's earlier line.
            titleView.setText(getItem(position).getLineTitle());
            textView.setText(getItem(position).getLineData());
        }
    }
}
