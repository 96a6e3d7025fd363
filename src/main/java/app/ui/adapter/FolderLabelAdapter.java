/*
 * Shows folder names as a horizontal row of buttons. The button whose position equals the static
 * LineFragment.currentFolderIndex is marked selected, and that button is stored in the static
 * InscriptionSettingDialog.lastSelectedFolderView field, which is shared state with the dialog.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeButton;
import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;
import app.ui.dialog.InscriptionDialogs.InscriptionSettingDialog;
import app.home.fragment.LineFragment;

public class FolderLabelAdapter extends BaseRecyclerAdapter<String> {
    public FolderLabelAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Horizontal and not reversed, so folders read left to right.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    @NonNull
    @Override
    public FolderLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderLabelViewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // A unique view type per position means a holder only ever rebinds to its own folder.
        return position;
    }


    public final class FolderLabelViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public ShapeButton folderButton = findViewById(R.id.sbt_folder_name);

        public FolderLabelViewHolder() {
            super(R.layout.item_folder_label);
        }

        @Override
        public void onBindView(int position) {
            folderButton.setText(FolderLabelAdapter.this.getItem(position));

            // 高亮当前选中的文件夹
            if (position == LineFragment.currentFolderIndex) {
                // The selected state is only set here, never cleared, so deselecting a previous
                // button is left to whoever holds lastSelectedFolderView.
                folderButton.setSelected(true);
                InscriptionSettingDialog.lastSelectedFolderView = folderButton;
            }
        }
    }
}
