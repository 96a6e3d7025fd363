package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.b.h0;
import b.b.s0;

import com.xq.tele.R;

import d.o.b.e_2;
import d.o.b.f_2;

import app.client.main.annotation.ClickTrack;
import app.client.main.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 菜单 dialog
 */
public final class MenuDialogs {

    /**
     * Builder for a menu dialog. It handles item clicks and cancelView clicks, and listens once
     * for a layout change of the list before running itself to limit the list height.
     */
    public static final class MenuBuilder extends f_2.b_2<MenuBuilder>
            implements e_2.c_2, View.OnLayoutChangeListener, Runnable {

        /** 取消文本 */
        public final TextView cancelView;

        /** 列表 */
        public final RecyclerView recyclerView;

        /** 列表适配器 */
        public final MenuAdapter adapter;

        /** 点击监听 */
        public OnMenuItemClickListener listener;

        /** 点击后消失 */
        public boolean cancelOnClick = true;

        public MenuBuilder(Context context) {
            super(context);

            c(R.layout.menu_dialog);
            b(d.o.b.n.b_2.y0);

            recyclerView = findViewById(R.id.rv_menu_list);
            cancelView = findViewById(R.id.tv_menu_cancel);

            a(new View[]{cancelView});

            adapter = new MenuAdapter(getContext());
            adapter.a(this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the array, so the adapter gets a list
         * that cannot grow or shrink.
         */
        public MenuBuilder setItems(String... items) {
            return setItemList(Arrays.asList(items));
        }

        /**
         * Ids are converted in order into a presized list. An empty array gives an empty item
         * list.
         */
        public MenuBuilder setItemIds(int... itemIds) {
            List<String> data = new ArrayList<>(itemIds.length);
            for (int itemId : itemIds) {
                data.add(i(itemId));
            }
            return setItemList(data);
        }

        public MenuBuilder setCancelText(@s0 int stringId) {
            return setCancelText(i(stringId));
        }

        /**
         * The layout listener is added again here, so each new item list gets one height check
         * after its next layout. The raw List accepts any element type, because rows show items
         * through toString().
         */
        public MenuBuilder setItemList(List data) {
            adapter.b(data);
            recyclerView.addOnLayoutChangeListener(this);
            return this;
        }

        @Override
        public MenuBuilder d(int gravity) {
            // Only CENTER_VERTICAL or CENTER clears the cancel text, and this happens before the
            // superclass gets the gravity. Calling setCancelText after this puts text back.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                // 居中显示时不显示取消按钮
                setCancelText((CharSequence) null);
                b(d.o.b.n.b_2.u0);
            }
            return super.d(gravity);
        }

        /**
         * Passing null clears the text. d() relies on this for centered gravity.
         */
        public MenuBuilder setCancelText(CharSequence id) {
            cancelView.setText(id);
            return this;
        }

        public MenuBuilder setOnItemClickListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MenuBuilder setCancelOnClick(boolean cancelOnClick) {
            this.cancelOnClick = cancelOnClick;
            return this;
        }

        @Override
        public void a(RecyclerView recyclerView, View itemView, int position) {
            // The cancelOnClick step runs before the listener. Without a listener, a click only
            // does that step.
            if (cancelOnClick) {
                // 点击后自动消失
                b();
            }

            if (listener != null) {
                // The listener receives the adapter item at the clicked position.
                listener.onItemClick(d(), position, adapter.h(position));
            }
        }

        @ClickTrack
        @Override
        public void onClick(View view) {
            // Every registered click view comes through here, but only cancelView reaches
            // onCancel.
            if (cancelOnClick) {
                // 点击后自动消失
                b();
            }

            if (view == cancelView && listener != null) {
                listener.onCancel(d());
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The listener is removed first, so layout changes made by run() cannot trigger this
            // callback again in a loop.
            recyclerView.removeOnLayoutChangeListener(this);
            a(this);
        }

        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public void run() {
            // 列表最高为屏幕高度的四分之三
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Integer division happens before the multiply. A height of 2400 gives 2400 / 4 * 3 =
            // 1800, and 2401 also gives 1800.
            int maxViewHeight = getScreenHeight() / 4 * 3;
            if (recyclerView.getHeight() > maxViewHeight) {
                // Layout params are written only when the height value actually changes, which
                // avoids a needless request for relayout.
                if (layoutParams.height != maxViewHeight) {
                    layoutParams.height = maxViewHeight;
                    recyclerView.setLayoutParams(layoutParams);
                }
            } else if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adapter over arbitrary objects. Each row shows its item's toString(), so a null item throws
     * NullPointerException when bound.
     */
    public static final class MenuAdapter extends BaseRecyclerAdapter<Object> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @h0
        @Override
        public MenuViewHolder b(@h0 ViewGroup parent, int viewType) {
            return new MenuViewHolder();
        }

        public final class MenuViewHolder extends e_2<e_2<?>.e_3>.e_3 {

            public final TextView menuText;
            public final View divider;
            public final FrameLayout linesLayout;

            public MenuViewHolder() {
                super(R.layout.menu_item);
                menuText = (TextView) findViewById(R.id.tv_menu_text);
                divider = findViewById(R.id.v_menu_line);
                linesLayout = (FrameLayout) findViewById(R.id.fl_menu_lines);
            }

            @Override
            public void c(int position) {
                menuText.setText(MenuAdapter.this.h(position).toString());
                // The first row gets black text and a disabled linesLayout. Its divider is hidden
                // only when b() is 1, so a single row has no divider.
                if (position == 0){
                    menuText.setTextColor(Color.BLACK);
                    linesLayout.setEnabled(false);
                    if(MenuAdapter.this.b()==1){
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                } else if(position == MenuAdapter.this.b()-1){
                    menuText.setTextColor(Color.parseColor("#F82E2E"));
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * 列表点击监听器
     */
    public interface OnMenuItemClickListener<T> {

        /**
         * 当 item 被点击时回调
         */
        void onItemClick(f_2 dialog, int position, T item);

        /**
         * 当取消按钮被点击时回调
         */
        default void onCancel(f_2 dialog) {}
    }
}
