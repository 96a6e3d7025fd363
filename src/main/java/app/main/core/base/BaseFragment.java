/*
 * Inflates getLayoutId() without attaching it to the container, then, once the view exists, runs
 * initView and initData, so both can use findViewById. getAttachActivity casts the host to A.
 * startActivityForResult goes through that host's callback routing in BaseActivity. Posted
 * runnables run on the main thread and are dropped in onDestroy.
 */
package app.main.core.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.action.ToastAction;

/**
 * Fragment base: inflates getLayoutId(), then calls initView() and initData() once the view exists.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener, ToastAction {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time a view is created, so after the view is rebuilt, for example on return
        // from the back stack, both hooks run again.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        // Null when the fragment is not attached; the cast is unchecked, so a host of another type
        // fails where the result is used.
        return (A) getActivity();
    }

    public <V extends View> V findViewById(@IdRes int id) {
        // Null before the view is created or after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(requireContext(), id);
    }

    /** A string argument of this fragment, or null. */
    public String getString(String key) {
        // Null when there is no arguments bundle or the key is missing.
        return getArguments() == null ? null : getArguments().getString(key);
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
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, BaseActivity.OnActivityCallback callback) {
        // The result reaches the callback through the host activity's onActivityResult, not this
        // fragment's, so the host must be an attached BaseActivity.
        getAttachActivity().startActivityForResult(new Intent(getContext(), clazz), callback);
    }
}
