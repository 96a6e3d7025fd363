/*
 * Lists move-target folders, each with its name, a "<amount>条台词" count and a checkbox showing
 * whether it is picked. The adapter is its own item-click listener, so taps reach onItemClick,
 * which edits selectedMap and calls notify methods. Rebinding then reads selectedMap to tick
 * checkboxes. selectPositions lets code preselect rows. Every bind calls resetModes, putting the
 * adapter into single selection with a maximum of one and mode 1.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;
import speech.model.FolderItem;

import java.util.HashMap;

public class MoveFolderAdapter extends BaseRecyclerAdapter<FolderItem>
        implements app.library.base.BaseAdapter.OnItemClickListener {
    /**
     * selectedMap keys are adapter positions and values are the items at those positions when
     * selected. Entries follow positions, not identities, so they refer to different folders if
     * the data is reordered.
     */
    @SuppressLint("UseSparseArrays")
    public final HashMap<Integer, Object> selectedMap = new HashMap<>();
    /** 选择模式 */
    public int selectionMode = 1;
    /** 最大选择数量 */
    public int maxSelectCount = Integer.MAX_VALUE;
    /**
     * Holds the position of the most recent click or the last preselected position.
     */
    public int lastPosition;

    public MoveFolderAdapter(@NonNull Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    /**
     * Single selection needs both a maximum of one and mode 1. In that state a second tap on a
     * chosen row does not unselect it.
     */
    private boolean isSingleSelect() {
        // 判断选择模式
        return maxSelectCount == 1 && selectionMode == 1;
    }

    /**
     * 设置选择数量
     *
     * @param maxSelectCount        最大选择数
     */
    private void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Called from every bind, so any other limit or mode set before a rebind is replaced by single
     * selection.
     */
    private void resetModes() {
        setMaxSelectCount(1);
        setSelectionMode(1);
    }

    private void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    // 获取上次点击的位置
    public int getLastPosition() {
        return lastPosition;
    }

    // 手动选择指定位置的项
    public void selectPositions(int... positions) {
        // Positions are added without checking maxSelectCount or clearing earlier entries. Only
        // the last position given becomes lastPosition.
        for (int position : positions) {
            selectedMap.put(position, getItem(position));
            lastPosition = position;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MoveFolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoveFolderViewHolder();
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position) {
        // Example in single selection: with row 3 chosen, a tap on row 5 clears the map, refreshes
        // all rows and then puts 5. A further tap on 5 changes nothing.
        if (selectedMap.containsKey(position)) {
            if (!isSingleSelect()) {
                selectedMap.remove(position);
                notifyItemChanged(position);
            }
        } else {
            // With a limit of one, the old choice is dropped before the new one is added, so the
            // size check below then allows exactly one entry.
            if (maxSelectCount == 1) {
                selectedMap.clear();
                notifyDataSetChanged();
            }
            // 主要是为了适应单选模式（省却逻辑重写）
            if (selectedMap.size() < maxSelectCount) {
                selectedMap.put(position, getItem(position));
                notifyItemChanged(position);
            }
        }
        // 记录上次点击的位置
        lastPosition = position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public final class MoveFolderViewHolder extends app.library.base.BaseAdapter<app.library.base.BaseAdapter<?>.ViewHolder>.ViewHolder {
        public final AppCompatTextView nameView = findViewById(R.id.tv_move_folder_Name);
        public final AppCompatTextView amountView = findViewById(R.id.tv_move_folder_amount);
        public final AppCompatCheckBox checkBox = findViewById(R.id.cb_move_folder_select);


        public MoveFolderViewHolder() {
            super(R.layout.item_file_move);
        }

        @Override
        public void onBindView(int position) {
            // Resetting here means the checks below always see single-selection values.
            resetModes();
            nameView.setText(MoveFolderAdapter.this.getItem(position).getName());
            amountView.setText(MoveFolderAdapter.this.getItem(position).getAmount() + "条台词");
            // The checkbox mirrors selectedMap rather than holding its own state, so it is correct
            // after any notify call.
            checkBox.setChecked(selectedMap.containsKey(position));
            if (maxSelectCount == 1) {
                checkBox.setClickable(false);
            } else {
                checkBox.setEnabled(false);
            }
        }
    }
}
