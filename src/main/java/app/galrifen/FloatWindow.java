/*
 * Adds a draggable floating shop icon on top of an Activity's content view; a tap without dragging
 * opens CpsActivity after a short delay, and a close button removes the icon. showFloat places it
 * at a default spot derived from the screen size, while showFloatAt takes explicit coordinates.
 * Touches move the icon by the pointer's travel. Once the finger strays more than 50 pixels from
 * where it went down, the gesture counts as a drag, which cancels the pending jump. initSdk
 * forwards its parameters to KeplerSdk.init.
 */
package app.galrifen;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.xq.tele.R;

import com.ralvifen.shop.CpsActivity;

import java.util.Map;

public class FloatWindow {


    /**
     * 初始化SDK
     * @param context 上下文
     * @param sdkParam SDK参数
     */
    public static void initSdk(Application context,Map<String,String> sdkParam){
        KeplerSdk.init(sdkParam);
    }

        /**
         * Passing 0 for both coordinates makes showFloatAt fall back to its default position.
         */
        public static void showFloat(final Activity activity,
                                 final int target,
                                 final int iconSizeMode) {
            showFloatAt(activity, target, iconSizeMode, 0, 0);
    }


    /**
     * 商城悬浮窗
     * @param activity Activity
     * @param target 传给商城页面的参数
     * @param iconSizeMode 选择显示的动图
     * @param left 位置x坐标
     * @param top 位置y坐标
     */
    public static void showFloatAt(final Activity activity,
                                   final int target,
                                   final int iconSizeMode,
                                   int left,
                                   int top) {
        //获得当前Activity的根布局
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // Default position: 240 pixels in from the right edge and 150 pixels above mid-height.
        // Example: on a 1080x1920 screen the icon starts at x 840, y 810.
        final int right = ScreenUtil.getScreenWidth(activity) - 240;
        final int bottom = ScreenUtil.getScreenHeight(activity) / 2 - 150;
        // Inflated with content as the parent for layout params but not attached; addView at the
        // end attaches it after all listeners are set.
        final FrameLayout floatView = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.cps_float, content, false);
        final ImageView ivFloat = floatView.findViewById(R.id.ivFloat);
        // Modes 1 and 2 pick one of two GIFs; any other mode loads nothing and leaves ivFloat with
        // whatever the layout gives it.
        if (iconSizeMode == 1) {
            com.bumptech.glide.Glide.with(activity).asGif().load(R.drawable.cps_red_gif).into(ivFloat);
        } else if (iconSizeMode == 2) {
            com.bumptech.glide.Glide.with(activity).asGif().load(R.drawable.cps_redy_gif).into(ivFloat);
        }
        ImageView ivClose = floatView.findViewById(R.id.ivClose);

        ivFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //关闭按钮点击事件
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "下次再见,拜拜", Toast.LENGTH_LONG).show();
                // Removes the view from whichever parent it has at tap time; once removed, it has
                // no parent, so a later tap removes nothing.
                ViewParent floatParent = floatView.getParent();
                if (floatParent != null && floatParent instanceof ViewGroup) {
                    ((ViewGroup) floatParent).removeView(floatView);
                }
            }
        });
        //接下来是移动浮窗的处理
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置位置，未指定时使用默认位置
        floatView.setTranslationX(left <= 0 ? right : left);
        // Each axis is checked on its own: showFloatAt(a, t, m, 50, 0) keeps x at 50 and uses the
        // default y.
        floatView.setTranslationY(top <= 0 ? bottom : top);

        //点击后打开页面的事件
        final Runnable jumpRunnable = new JumpRunnable(activity, target);

        //添加移动事件
        ivFloat.setOnTouchListener(new View.OnTouchListener() {
            // startX and startY follow the last pointer position, so each move applies only the
            // step since the previous event; downRawX and downRawY stay at the press point for the
            // slop test.
            private double startX,startY;
            private double downRawX,downRawY;
            private int touchSlop = 50; //触摸容错
            private boolean dragged = false; //是否拖动了
            // Created together with the listener, so it posts to the looper of the thread that
            // called showFloatAt.
            private Handler handler = new Handler();
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getRawX();
                        startY = event.getRawY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        // A new press cancels any jump still pending from an earlier tap and
                        // clears the drag flag.
                        handler.removeCallbacks(jumpRunnable);
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are truncated to whole pixels before the step is
                        // computed.
                        double nowX = (int) event.getRawX();
                        double nowY = (int) event.getRawY();
                        double moveX = nowX - startX;
                        double moveY = nowY - startY;
                        startX = nowX;
                        startY = nowY;
                        // setX and setY move the view by changing its translation, so the shared
                        // layout params never change.
                        floatView.setX(floatView.getX() + (int)moveX);
                        floatView.setY(floatView.getY() + (int)moveY);
                        content.updateViewLayout(floatView, params);
                        // Measured from the press point, not from the last step. Example: press at
                        // (100,100), then move to (130,160); the y distance of 60 exceeds 50, so
                        // the gesture is a drag until the next press.
                        if (Math.abs(downRawX - startX)>touchSlop || Math.abs(downRawY - startY)>touchSlop) {
                            handler.removeCallbacks(jumpRunnable);
                            dragged = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // A release without dragging schedules the jump 100 ms later, and a new
                        // press within that window cancels it.
                        if (!dragged) {
                            handler.postDelayed(jumpRunnable,100);
                        } else {
                            handler.removeCallbacks(jumpRunnable);
                        }
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                }
                // Returning false lets the ImageView's own touch handling run after this listener.
                return false; //允许继续处理
            }
        });
        //显示到对应页面
        content.addView(floatView, params);
    }
    /**
     * Same press, move and release handling as the listener set in showFloatAt, but it receives
     * the view, parent, params and jump through its constructor.
     */
    private static final class FloatTouchListener implements View.OnTouchListener {
        private double startX,startY;
        private double downRawX,downRawY;
        private int touchSlop; //触摸容错
        private boolean dragged; //是否拖动了
        private Handler handler ;
        private final Runnable jumpRunnable;
        private final FrameLayout floatView;
        private final ViewGroup content;
        private final FrameLayout.LayoutParams params;
        public FloatTouchListener(Runnable jumpRunnable,FrameLayout floatView,ViewGroup content,FrameLayout.LayoutParams params) {
            this.touchSlop = 50;
            this.dragged = false;
            this.handler = new Handler();
            this.jumpRunnable = jumpRunnable;
            this.floatView = floatView;
            this.content = content;
            this.params = params;
        }
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getRawX();
                    startY = event.getRawY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    handler.removeCallbacks(jumpRunnable);
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    double nowX = (int) event.getRawX();
                    double nowY = (int) event.getRawY();
                    double moveX = nowX - startX;
                    double moveY = nowY - startY;
                    startX = nowX;
                    startY = nowY;
                    floatView.setX(floatView.getX() + (int)moveX);
                    floatView.setY(floatView.getY() + (int)moveY);
                    content.updateViewLayout(floatView, params);
                    if (Math.abs(downRawX - startX)>touchSlop || Math.abs(downRawY - startY)>touchSlop) {
                        handler.removeCallbacks(jumpRunnable);
                        dragged = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragged) {
                        handler.postDelayed(jumpRunnable,100);
                    } else {
                        handler.removeCallbacks(jumpRunnable);
                    }
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
            }
            return false; //允许继续处理
        }
    }
    /**
     * Shows a toast and launches CpsActivity with the target given to showFloatAt.
     */
    private static final class JumpRunnable implements Runnable {
        private final Activity activity;
        private final int target;

        public JumpRunnable(Activity activity, int target) {
            this.activity = activity;
            this.target = target;
        }

        @Override
        public void run() {
            Toast.makeText(activity, "跳转页面中...", Toast.LENGTH_LONG).show();
            CpsActivity.launch(activity,target);
        }
    }

}
