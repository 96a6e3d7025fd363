/*
 * Shows a list of color strings as swatches in a six-column grid. Each row's view background is
 * filled with the parsed color of its item.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;

public class ColorAdapter extends BaseRecyclerAdapter<String> {
    public ColorAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Six columns per row, so for example twelve colors fill two rows.
        return new GridLayoutManager(getContext(), 6);
    }
    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as view type gives every row its own type, so RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    public final class ColorViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public final AppCompatTextView colorValue = findViewById(R.id.tv_character_color_value);

        public ColorViewHolder() {
            super(R.layout.item_character_select_line_color);
        }

        @Override
        public void onBindView(int position) {
            String colorCode = ColorAdapter.this.getItem(position);
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for strings it cannot parse.
            colorValue.setBackgroundColor(Color.parseColor(colorCode));
        }
    }
}
