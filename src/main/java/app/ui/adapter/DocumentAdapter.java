/*
 * Shows a vertical list of key-value pairs, displaying only each pair's key as a document name.
 * Each position has its own view type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.KeyValuePair;

public class DocumentAdapter extends BaseRecyclerAdapter<KeyValuePair> {
    public DocumentAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Vertical, not reversed, so the first item is at the top.
        return new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }
    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentViewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // A unique view type per position keeps each holder tied to a single row.
        return position;
    }


    public final class DocumentViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public final AppCompatTextView nameView = findViewById(R.id.tv_document_name);

        public DocumentViewHolder() {
            super(R.layout.item_document_style);
        }

        @Override
        public void onBindView(int position) {
            KeyValuePair keyValuePair = DocumentAdapter.this.getItem(position);
            // Only the key is displayed; the value stays in the item for whoever reads getItem.
            nameView.setText(keyValuePair.getKey());
        }
    }
}
