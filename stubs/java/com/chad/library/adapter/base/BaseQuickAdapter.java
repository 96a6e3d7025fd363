// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (com.chad.library.adapter.base): a
// RecyclerView adapter over a data list whose rows the subclass fills in convert(), with layouts per
// view type from a MultiTypeDelegate, an empty view for an empty list, and a load-more row at the end
// that asks its listener for the next page when it comes into view.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = 0x555;
    private static final int LOAD_MORE_VIEW = 0x222;
    private static final int WAITING = 0, LOADING = 1, END = 2;

    protected Context mContext;
    private List<T> data;
    private MultiTypeDelegate<T> multiTypeDelegate;
    private int emptyLayoutId;
    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreStatus = WAITING;
    private boolean loadMoreEndGone;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    public void setMultiTypeDelegate(MultiTypeDelegate<T> delegate) {
        multiTypeDelegate = delegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return multiTypeDelegate;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        loadMoreStatus = WAITING;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutId) {
        emptyLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    /** The page asked for has arrived: the next time the load-more row shows, the next one is asked for. */
    public void loadMoreComplete() {
        loadMoreStatus = WAITING;
        notifyDataSetChanged();
    }

    /** No more pages: the load-more row says so, or goes away if gone. */
    public void loadMoreEnd(boolean gone) {
        loadMoreStatus = END;
        loadMoreEndGone = gone;
        notifyDataSetChanged();
    }

    private boolean showsEmptyView() {
        return data.isEmpty() && emptyLayoutId != 0;
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        boolean loadMore = loadMoreListener != null && !data.isEmpty() && !(loadMoreStatus == END && loadMoreEndGone);
        return data.size() + (loadMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        if (position == data.size()) {
            return LOAD_MORE_VIEW;
        }
        return multiTypeDelegate.getItemType(data.get(position));
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == LOAD_MORE_VIEW) {
            TextView text = new TextView(mContext);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 30, 0, 30);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = text;
        } else {
            int layoutId = viewType == EMPTY_VIEW ? emptyLayoutId : multiTypeDelegate.getLayoutId(viewType);
            view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOAD_MORE_VIEW) {
            ((TextView) holder.itemView).setText(loadMoreStatus == END ? "没有更多数据" : "正在加载…");
            if (loadMoreStatus == WAITING) {
                loadMoreStatus = LOADING;
                holder.itemView.post(loadMoreListener::onLoadMoreRequested);
            }
        } else if (type != EMPTY_VIEW) {
            convert(holder, data.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == EMPTY_VIEW || type == LOAD_MORE_VIEW ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
