/*
 * Draws a draggable floating button as an application-level window attached through the
 * WindowManager. The constructor sizes it from screen density, adds it vertically centered near
 * the right edge and hides it; show and hide only toggle visibility, while dismiss also removes
 * the window. On touch, down records the finger's offset and may fire the click listener, moves
 * past a threshold drag the button, and release snaps it to the nearer side.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xq.tele.R;

import app.permission.ClickUtils;
import com.hjq.toast.ToastUtils;

public class FloatingChatView extends RelativeLayout {

    public static final int EDGE_LEFT = 0;
    public static final int EDGE_RIGHT = 1;
    public static final int EDGE_TOP = 3;
    public static final int EDGE_BOTTOM = 4;

    public final View.OnClickListener clickListener;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;
    public int ballSize;
    public boolean dragging;
    public float downX, downY;
    public float rawX, rawY;

    public int screenWidth, screenHeight;


    public FloatingChatView(Activity activity, View.OnClickListener clickListener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_chat, this);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        ballSize = getSizeForDensity(displayMetrics.densityDpi);

        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // NOT_FOCUSABLE leaves key events and the keyboard with the activity beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = ballSize;
        layoutParams.height = ballSize;
        // Subtraction binds tighter than the shift, so this is (screenHeight - ballSize) / 2: with
        // 1920 and 192 the top is 864, centering the button.
        layoutParams.y = screenHeight - ballSize >> 1;
        layoutParams.x = screenWidth - 10;

        this.clickListener = clickListener;

        windowManager.addView(this, layoutParams);
        // Added to the window while still GONE; show must be called before it appears.
        hide();
    }

    /**
     * Size buckets by density: at 240 dpi the button is 148 px square, and above 320 dpi it is 216
     * px.
     */
    private int getSizeForDensity(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {// 120 是 density
            return 72;
        }
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {// 160 是 density
            return 96;
        }
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {// 240 是 density
            return 148;
        }
        if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {// 320 是 density
            return 192;
        }

        return 216;
    }

    private void snapToEdge() {
        final int[] locations = new int[2];
        getLocationOnScreen(locations);
        // Compares the view's screen x with the x at which its center would meet the screen
        // center: with width 1080 and view 192 that is 444, so x 300 snaps left and x 500 snaps
        // right.
        if (locations[0] < (screenWidth / 2 - getWidth() / 2)) {
            moveToEdge(EDGE_LEFT);
        } else {
            moveToEdge(EDGE_RIGHT);
        }
    }

    private void updatePosition() {
        // Subtracting the down offset keeps the finger at the same spot inside the button; y also
        // drops screenHeight / 25, 76 px on a 1920-px screen.
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY - screenHeight / 25);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void moveToEdge(int edge) {
        switch (edge) {
            case EDGE_LEFT:
                layoutParams.x = 0;
                break;
            case EDGE_RIGHT:
                layoutParams.x = screenWidth - ballSize;
                break;
            case EDGE_TOP:
                layoutParams.y = 0;
                break;
            case EDGE_BOTTOM:
                layoutParams.y = screenHeight - ballSize;
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void dismiss() {
        hide();
        // The view is added only in the constructor, so after this removal show has no window to
        // appear in.
        windowManager.removeViewImmediate(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // When isDoubleClick(500) reports false, the tap only shows a double-tap hint
                // toast; otherwise the listener runs unless a drag is still flagged.
                if (!ClickUtils.isDoubleClick(500)) {
                    ToastUtils.show("双击跳转添加台词页");
                } else if (!dragging) {
                    clickListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updatePosition();
                } else {
                    // A drag starts only after the finger moves more than a third of ballSize from
                    // the down point on either axis, 64 px for a 192-px button; smaller moves are
                    // ignored.
                    if (Math.abs(downX - event.getX()) > ballSize / 3 || Math.abs(downY - event.getY()) > ballSize / 3) {
                        updatePosition();
                    } else {
                        break;
                    }
                }
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    snapToEdge();
                }
                dragging = false;
                downX = downY = 0.0f;
                break;
            default:
                break;
        }

        return true;
    }
}
