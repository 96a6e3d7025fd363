package com.ralvifen.tele.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical wheel: the list is padded so that every item can reach the middle, scrolling snaps
 * the nearest item there, and that item is the picked one.
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private RecyclerView recyclerView;
    private OnPickerListener listener;
    private int pickedPosition;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.setClipToPadding(false);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (recyclerView != null && getItemCount() > 0 && !state.isPreLayout()) {
            // Top and bottom padding of half the free height put the item at the padding edge in the middle.
            View item = recycler.getViewForPosition(0);
            measureChildWithMargins(item, 0, 0);
            int padding = (getHeight() - getDecoratedMeasuredHeight(item)) / 2;
            recycler.recycleView(item);
            recyclerView.setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // Picked at once, so that it is read back right even before the list is laid out.
        pickedPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        pickMiddle();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            pickMiddle();
            if (listener != null) {
                listener.onPickerSelected(recyclerView, pickedPosition);
            }
        }
    }

    private void pickMiddle() {
        View view = snapHelper.findSnapView(this);
        if (view != null) {
            pickedPosition = getPosition(view);
        }
    }

    public int getPickedPosition() {
        return pickedPosition;
    }

    public void setOnPickerListener(OnPickerListener listener) {
        this.listener = listener;
    }

    public interface OnPickerListener {
        void onPickerSelected(RecyclerView recyclerView, int position);
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(context);
        }
    }
}
