package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.h0;

import com.xq.tele.R;

import app.base.BaseRecyclerAdapter;

public class ColorAdapter extends BaseRecyclerAdapter<String> {
    public ColorAdapter(@h0 Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Six colour swatches per row.
        return new GridLayoutManager(getContext(), 6);
    }
    @h0
    @Override
    public ColorViewHolder b(@h0 ViewGroup parent, int viewType) {
        return new ColorViewHolder();
    }

    @Override
    public int c(int position) {
        return position;
    }

    public final class ColorViewHolder extends d.o.b.e_2<d.o.b.e_2<?>.e_3>.e_3 {
        public final AppCompatTextView colorValue = findViewById(R.id.tv_character_color_value);

        public ColorViewHolder() {
            super(R.layout.item_character_select_line_color);
        }

        @Override
        public void c(int position) {
            String colorCode = ColorAdapter.this.getItem(position);
            // Each item must be a string Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB". Anything else throws IllegalArgumentException while the row is bound.
            colorValue.setBackgroundColor(Color.parseColor(colorCode));
        }
    }
}
