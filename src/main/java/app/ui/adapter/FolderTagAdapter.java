/*
 * Shows folder names as a horizontal row of buttons, using the same layout as the label adapter.
 * The button whose position equals the static LineFragment.currentFolderIndex is marked selected,
 * and the bound button is stored in a static field of SettingsDialog.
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
import app.ui.dialog.FloatingWindowSettings.SettingsDialog;
import app.home.fragment.LineFragment;

public class FolderTagAdapter extends BaseRecyclerAdapter<String> {
    public FolderTagAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Horizontal and not reversed, so folders read left to right.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    @NonNull
    @Override
    public FolderTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderTagViewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // A unique view type per position ties each holder to one folder.
        return position;
    }


    public final class FolderTagViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public ShapeButton folderButton = findViewById(R.id.sbt_folder_name);

        public FolderTagViewHolder() {
            super(R.layout.item_folder_label);
        }

        @Override
        public void onBindView(int position) {
            folderButton.setText(FolderTagAdapter.this.getItem(position));

            // 高亮当前选中的文件夹
            if (position == LineFragment.currentFolderIndex) {
                // The button is only ever selected here, never deselected. Another button selected
                // earlier stays selected unless the code holding the stored view clears it.
                folderButton.setSelected(true);
                // Unlike FolderLabelAdapter, the chosen button goes to
                // SettingsDialog.selectedFolderView.
                SettingsDialog.selectedFolderView = folderButton;
            }
        }
    }
}
