package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.h0;

import com.hjq.shape.view.ShapeButton;
import com.xq.tele.R;

import app.base.BaseRecyclerAdapter;
import app.ui.dialog.InscriptionSettingDialog;
import app.home.fragment.LineFragment;

public class FolderLabelAdapter extends BaseRecyclerAdapter<String> {
    public FolderLabelAdapter(@h0 Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Labels scroll horizontally in a single row.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    @h0
    @Override
    public FolderLabelViewHolder b(@h0 ViewGroup parent, int viewType) {
        return new FolderLabelViewHolder();
    }

    @Override
    public int c(int position) {
        return position;
    }


    public final class FolderLabelViewHolder extends d.o.b.e_2<d.o.b.e_2<?>.e_3>.e_3 {
        public ShapeButton folderButton = findViewById(R.id.sbt_folder_name);

        public FolderLabelViewHolder() {
            super(R.layout.item_folder_label);
        }

        @Override
        public void c(int position) {
            folderButton.setText(FolderLabelAdapter.this.getItem(position));

            // 高亮当前选中的文件夹
            if (position == LineFragment.currentFolderIndex) {
                folderButton.setSelected(true);
                // The matching button is kept in a static field on the dialog builder. The dialog
                // reads the current selection from there.
                InscriptionSettingDialog.Builder.lastSelectedFolderView = folderButton;
            }
        }
    }
}
