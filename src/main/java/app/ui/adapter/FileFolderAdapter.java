/*
 * Shows folder names as buttons and marks one of them, chosen by index, as selected.
 * selectedPosition starts at 0 and each bind compares its own position with it, so a change made
 * through setSelectedPosition appears only once the affected rows are bound again.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeButton;
import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.prompter.client.base.BaseRecyclerAdapter;
import app.ui.dialog.InscriptionDialogs;

public final class FileFolderAdapter extends BaseRecyclerAdapter<String> {

    private int selectedPosition = 0;

    /**
     * Stores the index without notifying the adapter, so buttons keep their old selected state
     * until they are rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FileFolderAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FileFolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileFolderHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps each folder button's holder tied to its own index.
        return position;
    }

    public final class FileFolderHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final ShapeButton folderButton;

        FileFolderHolder() {
            super(R.layout.file_item);
            folderButton = itemView.findViewById(R.id.sbt_line_folder_name);
        }

        @Override
        public void onBindView(int position) {
            // The item string is shown as the button's label.
            folderButton.setText(getItem(position));
            // Both branches set the selected flag, so a rebound button never keeps the state from
            // its previous bind.
            if (position == selectedPosition){
                folderButton.setSelected(true);
                if (InscriptionDialogs.InscriptionSettingDialog.lastSelectedFolderView != null){
                    InscriptionDialogs.InscriptionSettingDialog.lastSelectedFolderView = folderButton;
                }
            }else {
                folderButton.setSelected(false);
            }
        }
    }
}
