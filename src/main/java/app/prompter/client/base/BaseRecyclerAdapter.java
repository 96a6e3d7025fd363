/*
 * Stores items in one list and maps each edit to the matching RecyclerView notify call.
 * Single-position edits send item-level notices, while setData, addData and clearData refresh
 * everything. A null list counts as empty, and adding creates an ArrayList, but getItem, setItem
 * and removeItem need a list already set.
 */
package app.prompter.client.base;

import android.content.Context;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import app.library.base.BaseAdapter;

/**
 * Adapter over a list of items. setData keeps the caller's list, so later changes to that list
 * show after a notify call.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> data;

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Delegates to getCount, so both report 0 before setData.
        return getCount();
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setItem(int position, T item) {
        data.set(position, item);
        notifyItemChanged(position);
    }

    public void addItem(T item) {
        insertItem(getCount(), item);
    }

    public void insertItem(int position, T item) {
        // Creating the list here lets addItem and insertItem work before setData. Position must
        // lie in 0..size; addItem passes size, which appends.
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void addData(List<T> items) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // An int argument selects List.remove by index, not by object.
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clearData() {
        // When no list exists yet, nothing is cleared and no notify is sent.
        if (data != null) {
            data.clear();
            notifyDataSetChanged();
        }
    }

    /** A holder that only shows its layout. */
    public final class ItemHolder extends ViewHolder {

        public ItemHolder(@LayoutRes int id) {
            super(id);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}
