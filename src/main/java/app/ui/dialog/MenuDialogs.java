/*
 * Builds a menu dialog that slides in from the bottom: MenuBuilder inflates a list and a cancel
 * label, hands items to MenuAdapter and forwards item and cancel clicks to an
 * OnMenuItemClickListener, dismissing first when cancelOnClick is set. Setting items adds a
 * one-shot layout listener that, after the next layout, posts the builder itself as a Runnable to
 * cap the list at three quarters of the screen height. MenuAdapter styles the first row black and
 * disabled and the last row red without a divider.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.xq.tele.R;

import app.library.base.BaseAdapter;
import app.library.base.Dialog2;

import com.app.common.annotation.ClickTrack;
import app.prompter.client.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 菜单 dialog
 */
public final class MenuDialogs {

    public static final class MenuBuilder extends Dialog2.Builder<MenuBuilder>
            implements BaseAdapter.OnItemClickListener, View.OnLayoutChangeListener, Runnable {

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

            setContentView(R.layout.menu_dialog);
            setAnimStyle(app.library.base.action.AnimAction.ANIM_BOTTOM);

            recyclerView = findViewById(R.id.rv_menu_list);
            cancelView = findViewById(R.id.tv_menu_cancel);

            // The cancel label's clicks go to onClick below, which may dismiss and then call
            // onCancel.
            setOnClickListener(cancelView);

            adapter = new MenuAdapter(getContext());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        public MenuBuilder setItems(String... items) {
            return setItemList(Arrays.asList(items));
        }

        public MenuBuilder setItemIds(int... itemIds) {
            // Ids are resolved to strings up front, so the adapter only ever holds text.
            List<String> data = new ArrayList<>(itemIds.length);
            for (int itemId : itemIds) {
                data.add(getString(itemId));
            }
            return setItemList(data);
        }

        public MenuBuilder setCancelText(@StringRes int stringId) {
            return setCancelText(getString(stringId));
        }

        /**
         * Takes a raw List; each element is shown through toString. The layout listener is added
         * so the height check runs after this data is laid out.
         */
        public MenuBuilder setItemList(List data) {
            adapter.setData(data);
            recyclerView.addOnLayoutChangeListener(this);
            return this;
        }

        @Override
        public MenuBuilder setGravity(int gravity) {
            // Only exact CENTER_VERTICAL or CENTER match; these clear the cancel text and switch
            // to a scale animation, while other gravities keep the bottom animation set in the
            // constructor.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                // 居中显示时不显示取消按钮
                setCancelText((CharSequence) null);
                setAnimStyle(app.library.base.action.AnimAction.ANIM_SCALE);
            }
            return super.setGravity(gravity);
        }

        /**
         * Passing null clears the text. setGravity relies on this for centered gravity.
         */
        public MenuBuilder setCancelText(CharSequence text) {
            cancelView.setText(text);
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
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The dialog is dismissed before the listener runs, so the listener receives a dialog
            // that is already dismissed.
            if (cancelOnClick) {
                // 点击后自动消失
                dismiss();
            }

            if (listener != null) {
                listener.onItemClick(getDialog(), position, adapter.getItem(position));
            }
        }

        @ClickTrack
        @Override
        public void onClick(View view) {
            if (cancelOnClick) {
                // 点击后自动消失
                dismiss();
            }

            // Any click routed here may dismiss, but onCancel fires only for the cancel label and
            // only when a listener is set.
            if (view == cancelView && listener != null) {
                listener.onCancel(getDialog());
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself keeps the height check to one run per setItemList, and posting
            // defers it until the current layout pass is done.
            recyclerView.removeOnLayoutChangeListener(this);
            post(this);
        }

        private int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public void run() {
            // 列表最高为屏幕高度的四分之三
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            // Division comes first, so the remainder is dropped: a 1920-pixel screen gives 480 * 3
            // = 1440, and 2001 gives 500 * 3 = 1500 rather than 1500.75.
            int maxViewHeight = getScreenHeight() / 4 * 3;
            // A list taller than the cap is fixed at the cap; otherwise it returns to WRAP_CONTENT
            // so a shorter list can shrink again. Each branch skips setLayoutParams when the
            // height already matches, avoiding a needless relayout.
            if (recyclerView.getHeight() > maxViewHeight) {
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

    public static final class MenuAdapter extends BaseRecyclerAdapter<Object> {

        public MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MenuViewHolder();
        }

        public final class MenuViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            public final TextView menuText;
            public final View divider;
            public final FrameLayout linesLayout;
            /**
             * Captured from the inflated layout once, so onBindView can restore the original
             * colours on a recycled row that was recoloured black or red.
             */
            public final ColorStateList textColors;

            public MenuViewHolder() {
                super(R.layout.menu_item);
                menuText = findViewById(R.id.tv_menu_text);
                divider = findViewById(R.id.v_menu_line);
                linesLayout = findViewById(R.id.fl_menu_lines);
                textColors = menuText.getTextColors();
            }

            @Override
            public void onBindView(int position) {
                menuText.setText(MenuAdapter.this.getItem(position).toString());
                // A recycled row starts from the layout's colour and enabled state.
                menuText.setTextColor(textColors);
                linesLayout.setEnabled(true);
                // The first row gets black text and a disabled linesLayout. Its divider is hidden
                // only when getItemCount() is 1, so a single row has no divider.
                if (position == 0){
                    menuText.setTextColor(Color.BLACK);
                    linesLayout.setEnabled(false);
                    if(MenuAdapter.this.getItemCount()==1){
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                } else if(position == MenuAdapter.this.getItemCount()-1){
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
        void onItemClick(Dialog2 dialog, int position, T item);

        /**
         * 当取消按钮被点击时回调
         */
        default void onCancel(Dialog2 dialog) {}
    }
}
