/*
 * DiffUtil callback over two key-value lists that treats null lists as empty. Because no pair of
 * items is ever reported as the same, DiffUtil sees every old row as removed and every new row as
 * inserted.
 */
package app.ui.adapter;

import speech.model.KeyValuePair;

import java.util.List;

public class DiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    public List<KeyValuePair> oldList;
    public List<KeyValuePair> newList;

    public DiffCallback(List<KeyValuePair> oldList, List<KeyValuePair> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getNewListSize() {
        // A null list counts as size zero, so diffing against null yields all inserts or all
        // removals.
        return newList != null ? newList.size() : 0;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning false here means no moves or in-place changes are detected.
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
