/*
 * Binds LineInfo rows that show a title, the line text, a play switch image and a role-line
 * marker. There is no getItemViewType override, so holders are shared across positions. Each bind
 * sets both the switch image and the marker visibility in every branch, so a reused row carries
 * nothing over from its previous item.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.LineInfo;

/**
 * 台词盒播放台词列表
 */
public class LinePlayListAdapter extends BaseRecyclerAdapter<LineInfo> {

    public LinePlayListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public LinePlayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same holder type and layout.
        return new LinePlayHolder();
    }

    public final class LinePlayHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatTextView characterIdView;
        private AppCompatTextView dataView;
        private AppCompatImageView playFlag;

        public LinePlayHolder() {
            super(R.layout.item_line_play_list);
            titleView = findViewById(R.id.tv_line_title);
            characterIdView = findViewById(R.id.tv_character_line_identification);
            dataView = findViewById(R.id.tv_line_data);
            playFlag = findViewById(R.id.img_select_play_flag);
        }

        @Override
        public void onBindView(int position) {
            // The item is fetched once and reused for all fields.
            LineInfo lineInfo = getItem(position);
            titleView.setText(lineInfo.getLineTitle());
            dataView.setText(lineInfo.getLineData());
            // isPlay picks the selected switch image; otherwise the plain switch image is shown.
            if(lineInfo.isPlay()){
                playFlag.setImageResource(R.mipmap.switch_btn_sel);
            }else {
                playFlag.setImageResource(R.mipmap.switch_btn);
            }
            // 标记不为0时显示角色台词标识
            if (lineInfo.getMark() != 0){
                characterIdView.setVisibility(View.VISIBLE);
            }else{
                // GONE collapses the marker's space, unlike the INVISIBLE used in the line box
                // list.
                characterIdView.setVisibility(View.GONE);
            }
        }
    }
}
