/*
 * Connects ItemTouchHelper to a list and its adapter. Only vertical drags are allowed, with no
 * swipe directions, and each step of a drag swaps the dragged entry with the one it crossed, then
 * tells the adapter the row moved.
 */
package app.prompter.core.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * Long-press and drag a row up or down to reorder: the list the adapter shows is reordered with
 * it. Rows are not swiped away.
 */
public class DragCallback extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter<?> adapter;
    /**
     * Must be the very list the adapter reads, or rows and data drift apart.
     */
    private final List<?> items;

    public DragCallback(RecyclerView.Adapter<?> adapter, List<?> items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        // Swapping before notifyItemMoved keeps list and screen in step. A drag from 0 to 2
        // arrives as two steps, swapping (0,1) then (1,2).
        Collections.swap(items, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move was accepted.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
