/*
 * Adapter that always shows ten rows of the copy_item layout, whatever its data holds, and binds
 * nothing into them.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;

public final class CopyItemAdapter extends BaseRecyclerAdapter<String> {
    public CopyItemAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public CopyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CopyViewHolder();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at ten and ignores the backing list.
        return 10;
    }

    public final class CopyViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public CopyViewHolder() {
            super(R.layout.copy_item);
        }

        /**
         * Binding is empty, so each row shows its layout exactly as inflated.
         */
        @Override
        public void onBindView(int position) {
        }
    }
}
