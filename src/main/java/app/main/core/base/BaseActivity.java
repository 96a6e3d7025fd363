/*
 * onCreate runs in a fixed order: content view, title bar listener, status bar styling, then the
 * subclass's initView and initData, so those hooks can rely on views and the title bar. The title
 * bar is found by a depth-first search of the content view and cached once found. Activities
 * started with startActivityForResult(Intent, callback) return their results through the stored
 * callback, matched by request code; other codes go to the platform. Extras of the starting intent
 * are read with getString, getBoolean and getSerializable, and a failed HTTP call shows its
 * message as a toast.
 */
package app.main.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;

import java.io.Serializable;

import app.action.ToastAction;

/**
 * Activity base: setContentView(getLayoutId()), then initView(), then initData().
 */
public abstract class BaseActivity extends AppCompatActivity
        implements OnHttpListener<Object>, View.OnClickListener, OnTitleBarListener, ToastAction {

    /**
     * Main-looper handler for post and postDelayed; its queue is cleared in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending callbacks by request code; an entry is removed when its result arrives.
     */
    private final SparseArray<OnActivityCallback> activityCallbacks = new SparseArray<>();
    /**
     * Counts up by one per callback request, so each pending request gets its own code.
     */
    private int nextRequestCode = 0x4000;
    private TitleBar titleBar;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen without a layout (0), such as CameraActivity, only starts another app.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            // Subclasses can override getStatusBarConfig to add options; init() applies them.
            getStatusBarConfig().statusBarDarkFont(isStatusBarDarkFont()).init();
            if (getTitleBar() != null) {
                // Keeps the title bar clear of the status bar area.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops pending posts so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** Whether onCreate sets up the immersive status bar. */
    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isStatusBarDarkFont() {
        return true;
    }

    public ImmersionBar getStatusBarConfig() {
        return ImmersionBar.with(this);
    }

    /** The first TitleBar in the content view, or null. */
    public TitleBar getTitleBar() {
        // Only a found bar is cached; when there is none, each call searches again.
        if (titleBar == null) {
            titleBar = findTitleBar(findViewById(Window.ID_ANDROID_CONTENT));
        }
        return titleBar;
    }

    /**
     * Assumes the layout has a TitleBar; without one, getTitleBar returns null and this call
     * throws.
     */
    public View getRightView() {
        return getTitleBar().getRightView();
    }

    /**
     * Depth-first in child order, so the first TitleBar in layout order wins.
     */
    private static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleBar found = findTitleBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    public void setRightIcon(Drawable drawable) {
        if (getTitleBar() != null) {
            getTitleBar().setRightIcon(drawable);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button closes the screen.
        finish();
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** Starts the intent and hands its result to the callback instead of onActivityResult. */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        // For example, the first call uses 0x4000 and the next 0x4001.
        int requestCode = nextRequestCode++;
        activityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = activityCallbacks.get(requestCode);
        if (callback == null) {
            // Codes not issued by this class, such as those from plain startActivityForResult
            // calls, take the platform path.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Removed before the callback runs, so the map only holds requests still waiting for a
        // result.
        activityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    /**
     * Reads from the intent that started this activity; a missing key gives null, or false for
     * getBoolean.
     */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    public boolean getBoolean(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    public Serializable getSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // A failed request shows the exception's message as a toast.
        toast(e.getMessage());
    }

    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
