/*
 * Binds RoleLine items into swipeable rows that show the role name, a colour swatch and editable
 * line text. The translation value serves as a colour string for both the swatch and the text
 * colour. Each bind also closes the row's swipe layout so it starts shut.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.RoleLine;

public class CharacterLineAdapter extends BaseRecyclerAdapter<RoleLine> {

    public CharacterLineAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CharacterLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is not used, because the holder's constructor supplies its own layout id to
        // the base holder.
        return new CharacterLineHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps one holder per row index.
        return position;
    }

    public final class CharacterLineHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatTextView colorView;
        private final AppCompatEditText contentEdit;
        private final AppCompatTextView roleView;
        private final SwipeRevealLayout swipeLayout;

        CharacterLineHolder() {
            super(R.layout.item_character_line_content);
            colorView = findViewById(R.id.tv_character_color_selection);
            contentEdit = findViewById(R.id.et_character_line_content);
            roleView = findViewById(R.id.tv_character_role);
            swipeLayout = findViewById(R.id.srl_character_item_sideslip);
        }

        @Override
        public void onBindView(int position) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for anything else, so getTranslation must hold a colour string here and below.
            roleView.setText(getItem(position).getRole());
            // 设置颜色
            colorView.setBackgroundColor(Color.parseColor(getItem(position).getTranslation()));
            // 设置台词内容
            if (getItem(position).getText()!=null){
                // With null text, neither the text nor its colour is set, so the field keeps
                // whatever it showed before.
                contentEdit.setText(getItem(position).getText());
                contentEdit.setTextColor(Color.parseColor(getItem(position).getTranslation()));
            }
            // Closing on every bind keeps a rebound row from appearing swiped open; the fling
            // threshold of 50 is applied again each time.
            swipeLayout.close(true);
            swipeLayout.setMinFlingVelocity(50);
        }
    }
}
