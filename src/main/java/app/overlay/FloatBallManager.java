/*
 * Shows one fixed-size overlay window above other apps and lets callers shift it by offsets,
 * through a single shared manager kept in a static field. show inflates the layout and adds it to
 * the WindowManager only while no view is attached, hide removes it and clears the reference so
 * the next show builds a fresh one, and move updates the stored layout params. show must run
 * before move or hide, since ballView and layoutParams are only set there.
 */
package app.overlay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.xq.tele.R;

public class FloatBallManager {
    public static final String TAG = "FloatBallManager";
    public static volatile FloatBallManager instance = null;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View ballView;          //小悬浮球
    public Context context;
    public View expandedView;      //展开的悬浮窗
    public int screenWidth;
    public int screenHeight;

    public FloatBallManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The first caller's context is the one kept; once the instance exists, later calls return it
     * and ignore their argument.
     */
    public static FloatBallManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                instance = new FloatBallManager(context);
            }
        }
        return instance;
    }

    public void hide() {
        windowManager.removeView(ballView);
        ballView = null;
    }

    /**
     * Proceeds only while no ball is shown: inflates and adds a new ballView.
     */
    public void show() {
        if (ballView == null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
            //加载悬浮球的布局，并添加到屏幕
            ballView = LayoutInflater.from(context).inflate(R.layout.activity_floating_window_big, null);
            layoutParams = new WindowManager.LayoutParams();

            // Requests landscape orientation while the window is shown; the window is fixed at
            // 1000 by 700 pixels in the top-left corner.
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = 1000;
            layoutParams.height = 700;
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;    //调节悬浮窗口至左上角

            // Overlay windows on API 26 and later must use TYPE_APPLICATION_OVERLAY, while older
            // releases use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // NOT_TOUCH_MODAL passes touches outside the window to what lies behind it, and
            // NOT_FOCUSABLE keeps key input away from it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.addView(ballView, layoutParams);

        }
    }

    // 位移悬浮窗位置
    public void move(int diffX, int diffY) {
        // Offsets accumulate on the current position: from (0,0), move(30,-10) leaves the window
        // at (30,-10).
        layoutParams.x += diffX;
        layoutParams.y += diffY;

        // 更新悬浮窗控件布局
        if (windowManager != null) {
            windowManager.updateViewLayout(ballView, layoutParams);
        }
    }
}
