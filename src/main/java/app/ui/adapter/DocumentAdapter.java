package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.h0;

import com.xq.tele.R;

import app.base.BaseRecyclerAdapter;
import speech.model.KeyValuePair;

public class DocumentAdapter extends BaseRecyclerAdapter<KeyValuePair> {
    public DocumentAdapter(@h0 Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Vertical and not reversed: the first item is drawn at the top.
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }
    @h0
    @Override
    public DocumentViewHolder b(@h0 ViewGroup parent, int viewType) {
        return new DocumentViewHolder();
    }

    @Override
    public int c(int position) {
        return position;
    }


    public final class DocumentViewHolder extends d.o.b.e_2<d.o.b.e_2<?>.e_3>.e_3 {
        public final AppCompatTextView nameView = findViewById(R.id.tv_document_name);

        public DocumentViewHolder() {
            super(R.layout.item_document_style);
        }

        @Override
        public void c(int position) {
            KeyValuePair keyValuePair = DocumentAdapter.this.getItem(position);
            // Only the key is shown; the value is not displayed here.
            nameView.setText(keyValuePair.getKey());
        }
    }
}
