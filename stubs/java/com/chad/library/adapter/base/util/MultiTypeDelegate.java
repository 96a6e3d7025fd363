// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiTypeDelegate (com.chad.library.adapter.base.util):
// maps each item to a view type and each view type to its layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public abstract int getItemType(T item);

    public MultiTypeDelegate<T> registerItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
        return this;
    }

    public final int getLayoutId(int type) {
        return layouts.get(type);
    }
}
