/*
 * Shows a payment password dialog with a 3×3 keypad plus a bottom row, and gathers a six-digit
 * password. PasswordDialogBuilder feeds KEYPAD_LABELS to PasswordAdapter, receives its item clicks
 * and keeps the typed digits in inputBuffer. After every click it sets PasswordView to the buffer
 * length. When the sixth digit arrives, a task posted 300 ms later may dismiss the dialog and then
 * passes the joined digits to PasswordInputListener.onComplete. The close icon may dismiss the
 * dialog and then calls onCancel.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvifen.tele.widget.PasswordView;
import com.xq.tele.R;

import com.app.common.annotation.ClickTrack;
import app.prompter.client.base.BaseRecyclerAdapter;
import app.library.base.BaseAdapter;
import app.library.base.Dialog2;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * desc  : 密码输入对话框
 */
public final class PasswordDialog {

    public static final class PasswordDialogBuilder
            extends Dialog2.Builder<PasswordDialogBuilder>
            implements BaseAdapter.OnItemClickListener {

        /**
         * Label index equals grid position, so a digit tap is read as KEYPAD_LABELS[position]. The
         * "" entries at 9 and 11 are turned into the blank cell and the delete key by
         * PasswordAdapter.getItemViewType.
         */
        public static final String[] KEYPAD_LABELS = new String[]{
                "1", "2", "3",
                "4", "5", "6",
                "7", "8", "9",
                "", "0", ""
        };

        public final TextView titleView;
        public final ImageView closeView;
        public final TextView subTitleView;
        public final TextView moneyView;
        public final PasswordView passwordView;
        public final RecyclerView keypadList;
        public final PasswordAdapter keypadAdapter;
        /**
         * Digits in tap order, never more than six. The delete key removes the newest one.
         */
        public final LinkedList<String> inputBuffer = new LinkedList<>();
        public PasswordInputListener listener;

        /**
         * Read both by the close icon and by the completion task, so it controls dismissal in both
         * paths.
         */
        public boolean autoDismiss = true;

        public PasswordDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.pay_password_dialog);
            // Tapping outside does not close the dialog; the close icon is the way out.
            setCanceledOnTouchOutside(false);

            titleView = findViewById(R.id.tv_pay_title);
            closeView = findViewById(R.id.iv_pay_close);
            subTitleView = findViewById(R.id.tv_pay_sub_title);
            moneyView = findViewById(R.id.tv_pay_money);
            passwordView = findViewById(R.id.pw_pay_view);
            keypadList = findViewById(R.id.rv_pay_list);

            // Registers the close icon so the builder's onClick below receives its taps.
            setOnClickListener(closeView);

            keypadAdapter = new PasswordAdapter(getContext());
            // The adapter's data is the same twelve labels, so positions match KEYPAD_LABELS.
            keypadAdapter.setData(Arrays.asList(KEYPAD_LABELS));
            keypadAdapter.setOnItemClickListener(this);
            keypadList.setAdapter(keypadAdapter);
        }

        public PasswordDialogBuilder setTitleRes(@StringRes int message) {
            return setPasswordTitle(getString(message));
        }

        public PasswordDialogBuilder setPasswordTitle(CharSequence message) {
            titleView.setText(message);
            return this;
        }

        public PasswordDialogBuilder setSubTitleRes(@StringRes int message) {
            return setPasswordSubTitle(getString(message));
        }

        public PasswordDialogBuilder setSubTitleResId(@StringRes int messageId) {
            return setPasswordSubTitle(getString(messageId));
        }

        public PasswordDialogBuilder setPasswordSubTitle(CharSequence subTitle) {
            subTitleView.setText(subTitle);
            return this;
        }

        public PasswordDialogBuilder setMoneyText(CharSequence message) {
            moneyView.setText(message);
            return this;
        }

        @ClickTrack
        @Override
        public void onClick(View v) {
            // Only the close icon is handled. When autoDismiss is set, dismiss runs before
            // onCancel.
            if (v == closeView) {
                if (autoDismiss) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            }
        }

        /**
         * 设置点击过确认后是否自动消失
         */
        public PasswordDialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        ///////////////////////////////////////////////////////////
        //////////////////////  RecyclerView相关  /////////////////

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // The type comes from the adapter: position 11 deletes, position 9 does nothing, and
            // every other position adds its digit.
            int viewType = keypadAdapter.getItemViewType(position);
            switch (viewType) {
                case PasswordAdapter.TYPE_DELETE:
                    if (inputBuffer.size() == 0) {
                        // 当前一个文字都没有，不需要删除任何内容
                        break;
                    }
                    inputBuffer.removeLast();
                    break;
                case PasswordAdapter.TYPE_EMPTY:
                    break;
                default:
                    // For example, after taps 1, 2, 3, 4 and 5, tapping 6 makes the size 6 and
                    // schedules completion. A seventh tap takes the else branch and changes
                    // nothing.
                    if (inputBuffer.size() < 6) {
                        inputBuffer.add(KEYPAD_LABELS[position]);
                    } else {
                        // A full buffer has its onComplete posted already.
                        break;
                    }
                    if (inputBuffer.size() == 6) {
                        // 如果已经输入了六位数字密码，做一个延迟关闭的操作
                        postDelayed(() -> {
                            if (autoDismiss) {
                                dismiss();
                            }
                            // Joins the buffer as it stands when the task runs, so 1,2,3,4,5,6
                            // becomes "123456".
                            StringBuilder result = new StringBuilder();
                            for (String number : inputBuffer) {
                                result.append(number);
                            }
                            if (listener != null) {
                                listener.onComplete(getDialog(), result.toString());
                            }
                        }, 300L);
                    }
                    break;
            }
            // Runs after every tap, including blank and no-op taps, so the dots always show the
            // buffer size.
            passwordView.setPassWordLength(inputBuffer.size());
        }

        public PasswordDialogBuilder setPasswordListener(PasswordInputListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public static final class PasswordAdapter extends BaseRecyclerAdapter<String> {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_DELETE = 1;
        public static final int TYPE_EMPTY = 2;

        public PasswordAdapter(Context context) {
            super(context);

        }


        @Override
        public RecyclerView.LayoutManager createLayoutManager(Context context) {
            // Three columns lay the twelve cells out as 1-2-3, 4-5-6, 7-8-9, blank-0-delete.
            return new GridLayoutManager(getContext(), 3);
        }


        @Override
        @NonNull
        public BaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Delete and blank cells get a plain ItemHolder with their own layouts. Every other
            // type gets a digit holder.
            switch (viewType) {
                case TYPE_DELETE:
                    return new ItemHolder(R.layout.pay_password_delete_item);
                case TYPE_EMPTY:
                    return new ItemHolder(R.layout.pay_password_empty_item);
                case TYPE_NORMAL:
                default:
                    return new PasswordNumberHolder();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 10, the "0" key, takes the default and counts as a digit.
            switch (position) {
                case 9:
                    return TYPE_EMPTY;
                case 11:
                    return TYPE_DELETE;
                case 0:
                default:
                    return TYPE_NORMAL;
            }
        }

        public final class PasswordNumberHolder extends BaseAdapter.ViewHolder {

            public final TextView numberView;

            public PasswordNumberHolder() {
                super(R.layout.pay_password_normal_item);
                // The item view is cast directly, so the root of pay_password_normal_item must be
                // a TextView.
                numberView = (TextView)getItemView();
            }

            @Override
            public void onBindView(int position) {
                // Shows the label at this position, for example "0" at position 10.
                numberView.setText(getItem(position));
            }
        }
    }

    public interface PasswordInputListener {
        /**
         * 输入完成
         */
        void onComplete(Dialog2 dialog, String password);

        /**
         * 取消
         */
        default void onCancel(Dialog2 dialog) {
        }
    }
}
