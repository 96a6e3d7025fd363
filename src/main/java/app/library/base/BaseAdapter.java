/*
 * Tracks the RecyclerView the adapter is attached to and installs a linear layout manager when the
 * view has none. On each bind, the holder first wires click listeners and then runs its
 * onBindView. A click comes back to the holder's onClick, which looks up the current position and
 * routes the click either to the child listener registered for the clicked view's id or to the
 * item listener. Listeners only take effect on the next bind of a holder. recyclerView is null
 * while detached, so listeners then receive null.
 */
package app.library.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter base: holders inflate their own layout and bind in onBindView(position);
 * item and child clicks go to the listeners set here.
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    /**
     * Keyed by view id; registering the same id again replaces the earlier listener.
     */
    private final SparseArray<OnChildClickListener> childClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The layout manager installed when the RecyclerView has none. */
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so holders can inflate against it and listeners receive it.
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(createLayoutManager(context));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Listeners are wired on every bind, so a listener added after the first bind reaches each
        // holder as it is rebound.
        holder.bindClicks();
        holder.onBindView(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        childClickListeners.put(id, listener);
    }

    /**
     * The holder's view access, kept outside the generic adapter so that holders extending the raw
     * BaseAdapter.ViewHolder still get a generic findViewById.
     */
    public abstract static class AbstractViewHolder extends RecyclerView.ViewHolder {

        public AbstractViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    public abstract class ViewHolder extends AbstractViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            // Inflating against the RecyclerView without attaching lets the item keep its
            // layout_width and layout_height. If the holder is built while detached, the parent is
            // null and the inflater drops those values.
            this(LayoutInflater.from(getContext()).inflate(id, recyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        /**
         * Only views found in this item with a registered id get the listener. For example, if the
         * layout has no view with a registered id, nothing is wired for that id.
         */
        void bindClicks() {
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            for (int i = 0; i < childClickListeners.size(); i++) {
                View child = findViewById(childClickListeners.keyAt(i));
                if (child != null) {
                    child.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the item is being removed or updated, so the click is ignored.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A child listener takes precedence. For example, tapping a registered delete button
            // in row 3 calls onChildClick(recyclerView, button, 3). A tap on the row itself calls
            // onItemClick with position 3.
            OnChildClickListener childListener = childClickListeners.get(view.getId());
            if (childListener != null) {
                childListener.onChildClick(recyclerView, view, position);
            } else if (view == itemView && itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, view, position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
