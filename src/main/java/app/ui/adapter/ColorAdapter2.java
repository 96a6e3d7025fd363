/*
 * Lays out colour strings in a horizontal strip and paints each row as a solid swatch from its
 * parsed string.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;

public final class ColorAdapter2 extends BaseRecyclerAdapter<String> {

    public ColorAdapter2(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Builds the manager from the adapter's own context rather than the parameter; items run
        // left to right and are not reversed.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for its own index.
        return position;
    }

    public final class ColorHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatTextView colorView;

        ColorHolder() {
            super(R.layout.item_universal_color);
            colorView = findViewById(R.id.tv_color_value);
        }

        @Override
        public void onBindView(int position) {
            // Each item must be a string that Color.parseColor understands, such as "#FF0000"; any
            // other value throws IllegalArgumentException.
            colorView.setBackgroundColor(Color.parseColor(getItem(position)));
        }
    }
}
