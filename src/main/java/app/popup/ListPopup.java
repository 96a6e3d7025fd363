/*
 * Builds a popup list whose rows are plain TextViews in a RecyclerView drawn over a white,
 * arrow-shaped background. Callers fill it through the setItems variants, which all end in the
 * adapter's setData. A tap reaches the builder through onItemClick, which optionally dismisses the
 * popup and then hands the position and item to the registered OnSelectListener.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xq.tele.R;

import app.prompter.client.base.BaseRecyclerAdapter;
import app.permission.ArrowDrawable;
import app.library.base.BaseAdapter;
import app.library.base.Dialog2;
import app.library.base.action.AnimAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 列表选择弹窗
 */
public final class ListPopup {

    /**
     * Receives the dialog, the tapped row's index and the item object stored at that index.
     */
    public interface OnSelectListener<T> {

        /**
         * 选择回调
         *
         * @param popup         弹窗对象
         * @param position      条目索引
         * @param data          条目数据
         */
        void onSelect(Dialog2 popup, int position, T data);
    }

    public static final class ListAdapter extends BaseRecyclerAdapter<Object> {

        public ListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code, so the parent and view type are not used.
            return new ListAdapter.ItemViewHolder();
        }

        public final class ItemViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            public final TextView textView;

            public ItemViewHolder() {
                super(new TextView(getContext()));
                // The holder's item view is the TextView passed to super, so this cast holds.
                textView = (TextView) getItemView();

                textView.setTextColor(getColor(R.color.black50));
                textView.setTextSize(14);
            }

            @Override
            public void onBindView(int position) {
                // Any item type can be listed, because only its toString is displayed.
                textView.setText(getItem(position).toString());
                // Padding is 12dp at start and end and 10dp below; only row 0 gets 12dp above,
                // giving the list a top margin while later rows sit 10dp apart. At density 3, 12dp
                // becomes 36px.
                textView.setPaddingRelative(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (position == 0) ? 12 : 0, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())
                        );
            }
        }
    }

    public static final class ListPopupBuilder extends Dialog2.Builder<ListPopupBuilder> implements BaseAdapter.OnItemClickListener {

        public final ListAdapter adapter;

        /**
         * Raw type, so selected items arrive as Object; while null, onItemClick returns right
         * after the optional dismiss.
         */
        public OnSelectListener listener;

        // 选择后是否自动关闭弹窗
        public boolean dismissOnSelect = true;

        public ListPopupBuilder(Context context) {
            super(context);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The RecyclerView itself is the dialog content, sized to wrap its rows.
            setContentView(recyclerView);

            adapter = new ListAdapter(getContext());
            adapter.setOnItemClickListener(this);// 设置 RecyclerView 条目点击监听
            recyclerView.setAdapter(adapter);

            // 设置列表背景
            new ArrowDrawable.Builder(context)
                    .setArrowOrientation(Gravity.TOP)
                    .setArrowGravity(Gravity.CENTER)
                    .setArrowOffsetX((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()))
                    .setBackgroundColor(Color.WHITE)
                    .apply(recyclerView);
        }

        public ListPopupBuilder setItems(String... items) {
            return setItems(Arrays.asList(items));
        }

        /**
         * String resource ids are resolved in argument order, so the list keeps that order.
         */
        public ListPopupBuilder setItemsRes(int... items) {
            List<String> list = new ArrayList<>(items.length);
            for (int itemId : items) {
                list.add(getString(itemId));
            }
            return setItems(list);
        }

        public ListPopupBuilder setItems(List items) {
            // Replaces the adapter's data with the given list; the varargs overload passes a
            // fixed-size Arrays.asList view.
            adapter.setData(items);
            return this;
        }

        @Override
        public ListPopupBuilder setGravity(int gravity) {
            // Centered popups switch to the scale animation before the base builder applies the
            // gravity; other gravities keep the current animation style.
            switch (gravity) {
                case Gravity.CENTER_VERTICAL:
                case Gravity.CENTER:
                    setAnimStyle(AnimAction.ANIM_SCALE);
                    break;
            }
            return super.setGravity(gravity);
        }

        /**
         * 设置选择监听器
         */
        public ListPopupBuilder setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * {@link BaseAdapter.OnItemClickListener }
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Dismissal comes before the callback; with setDismissOnSelect(false) the popup stays
            // open while the listener reacts.
            if (dismissOnSelect) {
                dismiss();
            }
            if (listener == null) {
                return;
            }
            listener.onSelect(getDialog(), position, adapter.getItem(position));
        }

        public ListPopupBuilder setDismissOnSelect(boolean dismissOnSelect) {
            this.dismissOnSelect = dismissOnSelect;
            return this;
        }
    }
}
