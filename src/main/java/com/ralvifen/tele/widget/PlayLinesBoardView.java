/*
 * Runs an LED-style ticker: items sit in an inflated LinearLayout or a caller-supplied parent
 * view, and a loop on a pool thread sends a tick message about every 50 ms to a Handler, which
 * calls scrollTo(0, scrollOffset) and then advances scrollOffset by mobile pixels. scrollOffset
 * starts at minus half of customHeight or screenHeight, so the content enters from below and moves
 * up. Once the offset is non-negative and reaches viewHeight, it is reset to that start and
 * onScrollEnd fires. viewHeight comes from one-shot layout listeners that addItem and setTextSize
 * register. The start, resume and restart methods submit loops, and the scrolling flag and
 * loopThread end older ones.
 */
package com.ralvifen.tele.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.view.ScrollingView;

import lib.util.concurrent.pool.ThreadPoolHelper;

import com.xq.tele.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends HorizontalScrollView, but every scroll call here moves the child along y; the Runnable
 * side is the tick loop handed to the thread pool.
 */
public class PlayLinesBoardView extends HorizontalScrollView implements Runnable, ScrollingView {
    private final String tag = PlayLinesBoardView.class.getName();
    private LinearLayout contentLayout;//线形布局容器
    /**
     * Pixels that restartScroll removes from the half-height start offset: with screenHeight 1080
     * a restart begins at -450 instead of -540.
     */
    private final int edgeOffset = 90;
    /**
     * Height that ends a pass; a tick that leaves scrollOffset non-negative and at or past it
     * resets the offset. Written by observeHeight, and also by observeWidth, which stores a width
     * here.
     */
    private int viewHeight;
    private int screenWidth, screenHeight;
    private int customHeight, padding, textSize;
    /**
     * contentWidth is a running sum of item widths plus margins, adjusted by setTextSize and
     * removeItem. scrollOffset is the y passed to scrollTo; negative values place the content
     * below the top edge.
     */
    private int contentWidth, extraSpace, tempValue, scrollOffset;
    private int lastItemWidth;
    private int delayStart = 3;//第一次开始滚动延时时间
    private String textColor;
    private boolean hasCustomHeight;
    private boolean pauseScroll = false;//是否暂停滚动
    private View childView, parentView;
    private boolean hasParentView = false;
    /**
     * At one tick about every 50 ms, 3 px gives roughly 60 px per second.
     */
    private int mobile = 3;//每次滚动距离
    /**
     * Ticks move the content only when scrollDirection equals this value; with any other value a
     * tick only calls onScrollTick.
     */
    private static final int SCROLL_DIRECTION_LEFT = 4;
    private int scrollDirection = SCROLL_DIRECTION_LEFT;//滚动方向
    private int viewMargin = 20;//两个view之间间隔的距离
    /**
     * Indexed in step with contentLayout's children: setTextSize reads entry i for child i, and
     * removeItem deletes by position.
     */
    private List<Integer> itemWidths = new ArrayList<>();//记录全部view宽度
    private int scrollMargin;
    private Context context;
    private ScrollStatusListener scrollStatusListener;
    /**
     * Read by the pool thread in each 10 ms wait slice; false makes the running loop stop.
     */
    private boolean scrolling = true;
    /**
     * Makes startScroll submit the loop only on its first call; later calls only reset the offset.
     */
    private boolean started = false;
    // The thread of the loop submitted last; an older loop ends at its next tick.
    private volatile Thread loopThread;

    public PlayLinesBoardView(Context context) {
        this(context, null);
    }

    public PlayLinesBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayLinesBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setCustomHeight(boolean hasCustomHeight, int customHeight) {
        this.hasCustomHeight = hasCustomHeight;
        this.customHeight = customHeight;
    }

    /**
     * From the constructor hasParentView is still false, so the inflated layout becomes the single
     * direct child that HorizontalScrollView holds; adding parentView here works only while the
     * view has no child yet.
     */
    public void initView() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        if (hasParentView) {
            addView(parentView);
        } else {
            contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_horizontal_scroll_led, null);
            addView(contentLayout);
        }
    }

    /**
     * Returns null when the layout is empty and throws ClassCastException if the first child is
     * not a TextView.
     */
    public TextView getChildView() {
        return (TextView) contentLayout.getChildAt(0);
    }

    public interface ScrollStatusListener {
        void onScrollStart();//开始滚动
        void onScrollTick();//正在滚动
        void onScrollEnd();//滚动结束
    }

    public int getDelayStart() {
        return delayStart;
    }

    public void setDelayStart(int delayStart) {
        this.delayStart = delayStart;
    }

    public int getMobile() {
        return mobile;
    }

    public void setMobile(int mobile) {
        this.mobile = mobile;
    }

    /**
     * Lowers the offset only if the result stays below a tenth of the height: with height 1080 the
     * limit is 108, so from 100 a step of 5 gives 95, while from 200 the offset stays 200.
     */
    public void scrollUp(int scrolling) {
        if (scrollOffset - scrolling < (hasCustomHeight ? customHeight : screenHeight) / 10)
            scrollOffset -= scrolling;
        if (hasParentView) parentView.scrollTo(0, scrollOffset);
        else contentLayout.scrollTo(0, scrollOffset);
    }

    /**
     * Applies the current offset before adding the step, so the view shows the previous value and
     * the new one appears on the next call or tick.
     */
    public void scrollDown(int scrolling) {
        if (hasParentView) parentView.scrollTo(0, scrollOffset);
        else contentLayout.scrollTo(0, scrollOffset);
        scrollOffset += scrolling;
        Log.i("startY", " = " + scrollOffset);
    }

    /**
     * Clamps at minus half the height: with height 1080, offset -530 and step 20 would give -550,
     * past -540, so the offset becomes -540.
     */
    public void scrollUpClamped(int scrolling) {//加限高的滚动
        if (scrollOffset - scrolling > -((hasCustomHeight ? customHeight : screenHeight) / 2))
            scrollOffset -= scrolling;
        else scrollOffset = -((hasCustomHeight ? customHeight : screenHeight) / 2);
        if (hasParentView) parentView.scrollTo(0, scrollOffset);
        else contentLayout.scrollTo(0, scrollOffset);
    }

    /**
     * Resets the offset to the start position without moving the view; the next tick or scroll
     * call applies it.
     */
    public void scrollToCenter() {
        scrolling = false;
        if (hasCustomHeight) scrollOffset = -(customHeight / 2);
        else scrollOffset = -(screenHeight / 2);
        scrolling = true;
    }

    /**
     * Same lag as scrollDown: the view takes the old offset and the added 8 shows on the next
     * call.
     */
    public void scrollByStep() {//固定步长8的滚动
        if (hasParentView) parentView.scrollTo(0, scrollOffset);
        else contentLayout.scrollTo(0, scrollOffset);
        scrollOffset += 8;
        Log.i("startY", " = " + scrollOffset);
    }

    @RequiresApi(api = 24)
    public void removeItem(View view, int position) {
        int viewWidth = view.getWidth();
        contentWidth -= viewWidth + viewMargin;
        itemWidths.remove(position);
        contentLayout.removeView(view);
    }

    /**
     * textColor is stored before parsing, so a string Color.parseColor rejects is kept while the
     * call throws IllegalArgumentException at the first TextView.
     */
    public void setTextColor(String color) {
        textColor = color;
        int count = contentLayout.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View childView = contentLayout.getChildAt(i);
                if (childView instanceof TextView) ((TextView) childView).setTextColor(Color.parseColor(color));
            }
        }
    }

    /**
     * The listener fires once on the next global layout, stores the measured height and
     * unregisters itself, so viewHeight holds whatever such listener ran last.
     */
    public void observeHeight(View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = view.getMeasuredHeight();
                Log.d(tag, "视图高度 = " + viewHeight);
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Needs an itemWidths entry for each TextView child's index; without one, get(i) throws
     * outside the try.
     */
    public void setTextSize(int dp) {
        textSize = dp;
        int count = contentLayout.getChildCount();
        View childAt;
        int lastItemWidth;
        int currentWidth, diff;
        for (int i = 0; i < count; i++) {//重新测量各个item的宽度
            childAt = contentLayout.getChildAt(i);
            if (childAt instanceof TextView) {
                lastItemWidth = itemWidths.get(i);
                try {
                    ((TextView) childAt).setTextSize(dp - 1);
                    // UNSPECIFIED lets the text take its natural width, so the new width is known
                    // before the next layout pass.
                    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int heightMeasureSpec = widthMeasureSpec;
                    childAt.measure(widthMeasureSpec, heightMeasureSpec);
                    observeHeight(childAt);
                    // viewHeight here still holds the old value; the listener just registered
                    // updates it after layout.
                    Log.d(tag, "视图经过文字大小改变后的整体高度 = " + viewHeight);
                    currentWidth = childAt.getMeasuredWidth() + viewMargin;//增加view的间隔距离
                    // contentWidth moves by the signed change: old entry 120 and a new measure of
                    // 140 plus margin 20 give 160, so contentWidth grows by 40.
                    diff = Math.abs(currentWidth - lastItemWidth);
                    if (currentWidth > lastItemWidth) {
                        contentWidth += diff;
                    } else {
                        contentWidth -= diff;
                    }
                    this.lastItemWidth = currentWidth;
                    // Inserting at i and then removing i+1 replaces entry i in place.
                    itemWidths.add(i, currentWidth);
                    itemWidths.remove(i + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (childAt instanceof ImageView) {
                try {
                    // getWidth is the laid-out width, 0 before the first layout.
                    int viewWidth = childAt.getWidth() + viewMargin;
                    itemWidths.add(i, viewWidth);
                    itemWidths.remove(i + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After this, scroll calls and ticks move parentView, and addItem no longer adds to
     * contentLayout.
     */
    public void setParentView(View view) {
        parentView = view;
        hasParentView = true;
    }

    public boolean isPauseScroll() {
        Log.d("isPauseScroll", " = " + pauseScroll);
        return pauseScroll;
    }

    public void setPauseScroll(boolean pauseScroll) {
        this.pauseScroll = pauseScroll;
    }

    @SuppressLint("RtlHardcoded")
    public void addItem(View item) {
        if (!hasParentView) contentLayout.addView(item);
        if (item instanceof TextView) observeHeight(item);
        int width = item.getMeasuredWidth();
        lastItemWidth = width + viewMargin;
        itemWidths.add(lastItemWidth);
    }

    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public ScrollStatusListener getScrollStatusListener() {
        return scrollStatusListener;
    }

    public void setScrollStatusListener(ScrollStatusListener scrollStatusListener) {
        this.scrollStatusListener = scrollStatusListener;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    /**
     * Writes the view's width into viewHeight, so that width becomes the end threshold for a pass.
     */
    public void observeWidth(View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = view.getWidth();
                Log.d(tag, "横向视图高度 = " + viewHeight);
                ViewTreeObserver obs = view.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * scrolling is false while the offset is reset and the loop submitted, so a loop that reads it
     * in between may stop.
     */
    public void startScroll() {
        scrolling = false;
        if (hasCustomHeight) scrollOffset = -(customHeight / 2);
        else scrollOffset = -(screenHeight / 2);
        if (!started) {
            ThreadPoolHelper.getInstance().execute(this);
        }
        scrolling = true;
        started = true;
    }

    public void resumeScroll() {
        if (hasCustomHeight) scrollOffset = -(customHeight / 2);
        else scrollOffset = -(screenHeight / 2);
        // Every call submits another loop. One still running ends at its next tick, so only the
        // new loop posts ticks.
        ThreadPoolHelper.getInstance().execute(this);
        scrolling = true;
    }

    /**
     * Submits a new loop, which takes over from any running one through loopThread.
     */
    public void restartScroll() {
        scrolling = false;
        if (hasCustomHeight) scrollOffset = -(customHeight / 2 - edgeOffset);
        else scrollOffset = -(screenHeight / 2 - edgeOffset);
        ThreadPoolHelper.getInstance().execute(this);
        scrolling = true;
    }

    /**
     * Also clears hasCustomHeight, so later starts use screenHeight; removing queued messages
     * drops ticks already sent, and the loop ends at its next check of scrolling.
     */
    public void stopScroll() {
        scrolling = false;
        hasCustomHeight = false;
        scrollHandler.removeCallbacksAndMessages(null);     //清除待处理的消息
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * These overrides only delegate; ScrollingView declares the methods public, so overriding
     * widens View's protected ones.
     */
    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void run() {
        // Registering this thread first makes any older loop fail its loopThread check.
        loopThread = Thread.currentThread();
        // onScrollStart runs on the pool thread, not on the Handler's thread.
        if (scrollStatusListener != null) scrollStatusListener.onScrollStart();
        // The first scroll is posted to the UI thread. The delayStart sleep happens on the executor
        // thread, and the flag is read only after this sleep.
        scrollHandler.post(() -> {
            if (hasParentView) parentView.scrollTo(0, scrollOffset);
            else contentLayout.scrollTo(0, scrollOffset);
        });
        try {
            TimeUnit.SECONDS.sleep(delayStart);
        } catch (InterruptedException e) {
            // An interrupted delay is only logged; the loop still starts.
            e.printStackTrace();
        }
        try {
            while (scrolling && loopThread == Thread.currentThread()) {
                Message msg = Message.obtain();
                msg.what = 0;
                scrollHandler.sendMessage(msg);
                // Five 10 ms slices (1000 counted down by 200) put about 50 ms between ticks, and
                // checking scrolling in each slice lets a stop take effect within one slice.
                int time = 1000;
                while (time > 0) {
                    time -= 200;
                    Thread.sleep(10);
                    if (!scrolling) break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    final Handler scrollHandler = new Handler() {
        @SuppressLint("RtlHardcoded")
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                // Fires on every tick, including ticks that a pause keeps still or that another
                // direction ignores.
                if (scrollStatusListener != null) scrollStatusListener.onScrollTick();
                if (scrollDirection == SCROLL_DIRECTION_LEFT) {
                    contentLayout.setGravity(Gravity.LEFT);
                    if (hasParentView) parentView.scrollTo(0, scrollOffset);
                    else contentLayout.scrollTo(0, scrollOffset);
                    //mobile每次滚动距离
                    if (!pauseScroll) scrollOffset += getMobile();
                    // The empty branch keeps going while the offset is negative or below
                    // viewHeight. Example: height 1080, viewHeight 200, step 3: from -540, tick
                    // 246 leaves 198 and tick 247 reaches 201, so the content jumps back to -540
                    // and onScrollEnd fires.
                    if (scrollOffset < 0 || scrollOffset < viewHeight) ;
                    else {
                        if (hasCustomHeight) {
                            if (hasParentView) parentView.scrollTo(0, -customHeight / 2);
                            else contentLayout.scrollTo(0, -customHeight / 2);
                            scrollOffset = -customHeight / 2;
                        } else {
                            if (hasParentView) parentView.scrollTo(0, -screenHeight / 2);
                            else contentLayout.scrollTo(0, -screenHeight / 2);
                            scrollOffset = -screenHeight / 2;
                        }
                        if (scrollStatusListener != null) scrollStatusListener.onScrollEnd();
                    }
                }
            }
        }
    };

}
