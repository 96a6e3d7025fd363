/*
 * The Builder gathers the content view, gravity, animation, cancel flags, key listener and shown
 * listeners, and create() turns them into a Dialog2 with a transparent window sized to the content
 * view's layout parameters. Dialog2 is its own show listener and passes each show on to the
 * listeners copied from the builder at create time. show() and showAsDropDown() create the dialog
 * on first use and reuse it afterwards, so builder settings changed after that do not reach the
 * existing dialog. setContentView must be called before the click and findViewById methods, which
 * look views up in the content view.
 */
package app.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.xq.tele.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog made by its Builder; tells its OnDialogShownListeners when it is shown.
 */
public class Dialog2 extends AppCompatDialog implements DialogInterface.OnShowListener {

    /**
     * Filled once by Builder.create and read on each show.
     */
    private final List<OnDialogShownListener> shownListeners = new ArrayList<>();

    public Dialog2(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog);
        // Another setOnShowListener call would replace this one and stop the shown listeners from
        // being called.
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        for (OnDialogShownListener listener : shownListeners) {
            listener.onDialogShown(this);
        }
    }

    public interface OnDialogShownListener {
        void onDialogShown(Dialog2 dialog);
    }

    public interface OnViewClickListener {
        void onClick(Dialog2 dialog, View view);
    }

    public interface OnKeyEventListener {
        boolean onKey(Dialog2 dialog, KeyEvent event);
    }

    /**
     * B is the concrete builder type, so chained setters return the subclass (for example, Builder
     * extends Dialog2.Builder<Builder>). The casts to B depend on that declaration.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<OnDialogShownListener> shownListeners = new ArrayList<>();
        private View contentView;
        private Dialog2 dialog;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private OnKeyEventListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(@LayoutRes int id) {
            // Inflated into a throwaway parent so the layout keeps its own width and height.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            animStyle = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return (B) this;
        }

        public void addOnDialogShownListener(OnDialogShownListener listener) {
            shownListeners.add(listener);
        }

        public B setOnKeyListener(OnKeyEventListener listener) {
            keyListener = listener;
            return (B) this;
        }

        /** Clicks on these views go to onClick(View). */
        public void setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                findViewById(id).setOnClickListener(this);
            }
        }

        public void setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
        }

        public B setOnClickListener(@IdRes int id, OnViewClickListener listener) {
            // The dialog field is read when the click happens, so it sees the dialog made later by
            // create(); before that it is null.
            findViewById(id).setOnClickListener(view -> listener.onClick(dialog, view));
            return (B) this;
        }

        @Override
        public void onClick(View view) {
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        public Dialog2 create() {
            // Calling create() again makes a fresh Dialog2 and replaces the one held in the field.
            if (contentView == null) {
                throw new IllegalArgumentException("The dialog has no content view");
            }
            dialog = new Dialog2(context);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Listeners added to the builder after this point never reach this dialog.
            dialog.shownListeners.addAll(shownListeners);
            if (keyListener != null) {
                // The key code is dropped because the event carries it; the listener's return
                // value decides whether the key is consumed.
                dialog.setOnKeyListener((d, keyCode, event) -> keyListener.onKey(dialog, event));
            }
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The parameters are read after setContentView, so the window takes the layout's own
            // width and height; for example, WRAP_CONTENT keeps the dialog as small as its
            // content.
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params != null) {
                window.setLayout(params.width, params.height);
            }
            window.setGravity(gravity);
            // 0 means no style was set, and the window keeps its default animation.
            if (animStyle != 0) {
                window.setWindowAnimations(animStyle);
            }
            return dialog;
        }

        public void show() {
            if (dialog == null) {
                create();
            }
            dialog.show();
        }

        /** Shows the dialog just below the anchor view, at its left edge. */
        public void showAsDropDown(View anchor) {
            if (dialog == null) {
                create();
            }
            // Screen coordinates combined with TOP|START gravity make x and y offsets from the
            // top-left. For example, an anchor at (40, 200) that is 56 pixels tall puts the dialog
            // at x 40, y 256. These attributes stay on the window, so a later show() reuses this
            // position.
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            params.y = location[1] + anchor.getHeight();
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * False until the dialog has been created.
         */
        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public Dialog2 getDialog() {
            return dialog;
        }

        public Context getContext() {
            return context;
        }

        /** The activity the context belongs to, or null. */
        public Activity getActivity() {
            // Walks the ContextWrapper chain; for example, a theme wrapper around an activity
            // yields that activity. A context with no activity underneath ends on a non-wrapper
            // and gives null.
            Context base = context;
            while (!(base instanceof Activity) && base instanceof ContextWrapper) {
                base = ((ContextWrapper) base).getBaseContext();
            }
            return base instanceof Activity ? (Activity) base : null;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public Drawable getDrawable(@DrawableRes int id) {
            return ContextCompat.getDrawable(context, id);
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return ContextCompat.getSystemService(context, serviceClass);
        }

        /**
         * The handler is bound to the main looper, so posted runnables run on the UI thread
         * whatever thread posts them.
         */
        public void post(Runnable runnable) {
            handler.post(runnable);
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            handler.postDelayed(runnable, delayMillis);
        }

        public void startActivity(Intent intent) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public void showKeyboard(View view) {
            // Focus comes first because the input method shows for the focused view.
            view.requestFocus();
            getSystemService(InputMethodManager.class).showSoftInput(view, 0);
        }
    }
}
