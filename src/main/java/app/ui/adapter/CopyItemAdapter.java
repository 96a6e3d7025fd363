package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import b.b.h0;

import com.xq.tele.R;

import app.base.BaseRecyclerAdapter;

public final class CopyItemAdapter extends BaseRecyclerAdapter<String> {
    public CopyItemAdapter(Context context) {
        super(context);
    }

    @Override
    @h0
    public CopyViewHolder b(@h0 ViewGroup parent, int viewType) {
        return new CopyViewHolder();
    }

    @Override
    public int b() {
        // Returns a fixed 10, whatever the data holds.
        return 10;
    }

    public final class CopyViewHolder extends d.o.b.e_2<d.o.b.e_2<?>.e_3>.e_3 {
        public CopyViewHolder() {
            super(R.layout.copy_item);
        }

        /**
         * Binding is empty, so every row shows the layout exactly as inflated.
         */
        @Override
        public void c(int position) {
        }
    }
}
