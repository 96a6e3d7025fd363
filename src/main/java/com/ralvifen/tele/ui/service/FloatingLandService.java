/*
 * Runs a landscape teleprompter overlay: a large floating window whose board scrolls script lines,
 * plus a small window that stands in for it when it is shrunk. onCreate loads the cached folder
 * and line lists and the next line index, and onStartCommand, once overlay permission is granted,
 * inflates both views, restores the saved settings, wires the layout and scroll listeners, fills
 * the board with the current line and adds the large window. Every playback start goes through a
 * countdown: startAutoPlay posts a message whose handler pauses the board and runs the countdown,
 * and the countdown's end callback resumes scrolling. Both windows share one set of window layout
 * parameters and one drag listener type, and settings are written back to the cache on rotate and
 * on destroy.
 */
package com.ralvifen.tele.ui.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.common.annotation.ClickTrack;
import app.ui.dialog.FloatingWindowSettings;
import app.home.fragment.LineFragment;
import speech.model.LineInfo;
import speech.model.RoleLine;
import speech.model.ScriptLine;
import com.blankj.utilcode.util.GsonUtils;
import app.library.base.Dialog2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.utils.KeywordUtil;
import com.ralvifen.tele.widget.AdCountDownView;
import com.ralvifen.tele.widget.PlayLinesBoardView;
import com.xq.tele.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FloatingLandService extends Service {

    public static final String TAG = "FloatingLandService";

    // 循环播放
    public static boolean loopPlay = true;
    // 是否全自动播放中
    public static boolean nextLineAutomatically = false;

    /**
     * 外部Activity绑定时返回的Binder，用户服务类中方法的调用
     */
    private final LocalBinder binder = new LocalBinder();
    private WindowManager windowManager;

    /**
     * Shared by the large and the small window, so a position dragged in one window carries over
     * to the other until addLandWindow resets it.
     */
    private WindowManager.LayoutParams layoutParams;
    //视图
    private View landView;
    //缩小的小悬浮窗视图
    private View smallView;
    private RelativeLayout referenceLineLayout;
    private PlayLinesBoardView playLinesBoard;
    private AppCompatImageView closeButton;
    private AppCompatImageView rotateButton;
    private AppCompatImageView restartButton;
    private FrameLayout rollingContainer;
    private LinearLayout restartLayout;
    private AppCompatImageView lineButton;
    private AppCompatImageView narrowButton;
    private LinearLayout backgroundLayout;
    private View spareView;
    //备用View大小
    private int spareHeight;
    //滚动控件大小
    private int scrollWidth;
    //翻滚控件大小
    private int rollingHeight;
    //屏幕大小
    private int screenWidth;
    private int screenHeight;
    private TextView promptView;
    /**
     * Taken from the line shown when the window opens; mark 0 means plain text, and any other mark
     * means a list of role lines.
     */
    private List<RoleLine> currentRoles;
    private int lineType;
    /**
     * Created lazily on the first tap of the settings button; onScrollEnd checks it for null
     * before telling it which line is playing.
     */
    public FloatingWindowSettings.SettingsDialog lineDialogHelper = null;
    private ScrollView scrollView;
    /**
     * Built from lineDialogHelper only once and reused, while the listener on the helper is set
     * again on every tap.
     */
    private Dialog settingDialog = null;
    private AppCompatImageView moveButton;
    private AdCountDownView adCountDown;
    private AppCompatImageView playButton;
    private AppCompatImageView settingButton;

    //设置参数
    private int spareState = 0;
    private int spareX = 0;
    private int spareY = 0;
    /**
     * Defaults used until loadSettings replaces them from the cache; saveSettings writes them back
     * in the same slot order.
     */
    private int fontSize = 20;
    private int mobileIndex = 1;
    private int delayStart = 3;
    /**
     * Stored in slot 3 of the saved settings list but not otherwise used here.
     */
    private int extraParam = 3;
    /**
     * False while the countdown runs; the play and restart buttons do nothing until the countdown
     * end callback sets it back to true.
     */
    private boolean scrollEnabled = true;
    /**
     * Records whether the board's scrolling has ever been started, so later layout passes
     * re-center instead of starting again.
     */
    private boolean scrollStarted = false;
    private AppCompatImageView smallWindowImage;
    /**
     * Index of the next line to show in the current folder, one ahead of the index recorded in
     * LineFragment.lineSwitchIndexMap.
     */
    private int lineIndex;
    /**
     * Outer list is indexed by folder (LineFragment.currentFolderIndex), inner list by line within
     * that folder.
     */
    private List<List<ScriptLine>> lineBoxData;

    /**
     * Created with the no-argument constructor on the service's thread; the message content is
     * ignored, and every message starts the countdown that precedes playback.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            //显示广告回调逻辑
            adCountDown.setVisibility(View.VISIBLE);
            // Pausing the board and clearing scrollEnabled here keeps the text still and the play
            // controls inert until the countdown's end callback undoes both.
            adCountDown.setAdTime(delayStart);
            adCountDown.anim();
            playLinesBoard.setPauseScroll(true);
            scrollEnabled = false;

        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the LocalBinder, whose getService returns this instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Allows onScrollEnd to run its logic once the service has been created.
        serviceReady = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        String line = CacheToolsUtil.getInstance().getString("lineBoxData");
        Type type = new TypeToken<List<List<ScriptLine>>>() {
        }.getType();
        // Deserialises the folder and line lists that were cached as JSON under "lineBoxData".
        lineBoxData = new Gson().fromJson(line, type);
        Log.i("new Index", " = " + lineIndex + " mLinesIndexKey" + LineFragment.currentFolderIndex + " |" + LineFragment.lineSwitchIndexMap.toString());
        // Requires the map to hold an entry for the current folder, since unboxing a missing
        // Integer throws; the increment makes lineIndex point one past the line shown first, so
        // automatic advance starts with the following line.
        lineIndex = LineFragment.lineSwitchIndexMap.get(LineFragment.currentFolderIndex);
        lineIndex++;
    }

    @Override
    public void onDestroy() {

        // Drops any pending countdown message so handleMessage cannot touch views after the
        // service is gone.
        handler.removeCallbacksAndMessages(null);
        saveSettings();
        if (playLinesBoard != null) {
            playLinesBoard.stopScroll();
        }

        Log.i(TAG, "悬浮窗服务已关闭 ");

        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    //创建大窗口
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, inflating fresh views and adding the large window each
        // time.
        initWindows();
        return super.onStartCommand(intent, flags, startId);
    }

    private void saveSettings() {
        // Slot order is fontSize, mobileIndex, delayStart, extraParam; loadSettings reads the list
        // back by position, so both methods must keep the same order.
        List<Integer> list = new ArrayList<>();
        list.add(fontSize);
        list.add(mobileIndex);
        list.add(delayStart);
        list.add(extraParam);
        CacheToolsUtil.getInstance().putString("lineSettingParameters", GsonUtils.toJson(list));
    }

    /** 加载大窗口 */
    private void addLandWindow() {
        //创建布局参数
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
        }
        //设置窗口的type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags =

                //焦点事件，不成为焦点，不然Back事件被获取,接收不到
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |

                        //不需要获取触摸事件时（将触摸屏幕时间、activity相关窗口都没有这个flag），还是交给窗口下层的来处理
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.format = PixelFormat.RGBA_8888;

        //设置悬浮窗的显示模式
        layoutParams.width = (int) (screenWidth * 0.85);
        // Both sizes are derived from the screen width; for example, with a 1080-pixel width the
        // window is 918 pixels wide and 1188 pixels high.
        layoutParams.height = (int) (screenWidth * 1.1);
        // Resetting x and y here means a window restored from the small view reappears at the
        // origin rather than where the small view was dragged.
        layoutParams.x = 0;
        layoutParams.y = 0;  //设置在窗口的位置
        // Requires windowManager to be set and landView inflated, which initWindows does before
        // calling this method.
        windowManager.addView(landView, layoutParams);  //显示myFloatView图像
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initWindows() {
        // Without overlay permission nothing is inflated or shown, and the fields set below stay
        // null.
        if (Settings.canDrawOverlays(this)) {
            //启动悬浮窗
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            //初始化大窗口
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            // 大窗口初始化
            inflateBigView(layoutInflater);
            // 小窗口初始化
            inflateSmallView(layoutInflater);
            // 加载设置参数
            loadSettings();
            // 监听大窗口改变
            setupScrollListeners();
            //初始化文本提示
            initPromptView();

            // Listeners are bound only after both views are inflated, because the click handlers
            // refer to views from both layouts.
            bindClickListeners();

            addLandWindow();
            // The drag listener moves the whole window by changing the shared layoutParams.
            landView.setOnTouchListener(new DragTouchListener());
        }
    }

    /** 设置大窗口布局监听 */
    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners() {

        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            public void onClick(View v) {
                // The view is removed before stopping, so onDestroy only saves settings and stops
                // the board.
                windowManager.removeView(landView);
                stopService(new Intent(getApplicationContext(), FloatingLandService.class));
            }
        });
        //旋转  旋转到悬浮窗
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            public void onClick(View v) {

                // Settings are saved before the switch so the portrait service started below can
                // read them from the same cache key.
                windowManager.removeView(landView);
                saveSettings();
                // Resets the shared static playback flags before the portrait FloatingService
                // takes over.
                FloatingLandService.loopPlay = true;
                FloatingLandService.nextLineAutomatically = false;
                startService(new Intent(getApplicationContext(), FloatingService.class));
                stopService(new Intent(getApplicationContext(), FloatingLandService.class));  //停止服务

            }

        });


        lineButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            public void onClick(View v) {
                // Toggles the reference line overlay between shown and gone.
                if (referenceLineLayout.getVisibility() == View.GONE) {
                    referenceLineLayout.setVisibility(View.VISIBLE);
                } else {
                    referenceLineLayout.setVisibility(View.GONE);
                }
            }
        });

        //缩小
        narrowButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            public void onClick(View v) {
                // The small window reuses the same layoutParams; measuring with UNSPECIFIED specs
                // gives the size the small layout wants without any limit, and that size replaces
                // the large window's size.
                windowManager.removeView(landView);
                //取消大小限制
                int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                smallView.measure(width, height);
                int measuredHeight = smallView.getMeasuredHeight();
                int measuredWidth = smallView.getMeasuredWidth();
                Log.i("log", spareX + " " + spareY + "||" + measuredHeight + " " + measuredWidth);
                //设置悬浮窗的显示模式
                layoutParams.height = measuredHeight;
                // x is set to the screen width to push the small window to the right edge, while y
                // keeps the large window's last vertical position.
                layoutParams.width = measuredWidth;
                //根据不同的状态显示悬浮
                layoutParams.x = screenWidth;  //设置在窗口的位置
                windowManager.addView(smallView, layoutParams);  //显示myFloatView图像
                // A new drag listener is attached each time the small window is shown.
                smallView.setOnTouchListener(new DragTouchListener());
            }
        });

        //小窗口放大
        smallWindowImage.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            public void onClick(View v) {
                // addLandWindow restores the large size and resets the position; clearing
                // layoutInitialized makes the next layout pass reapply the board's layout
                // parameters.
                windowManager.removeView(smallView);
                addLandWindow();
                layoutInitialized = false;

                smallView.setOnTouchListener(new DragTouchListener());
            }

        });

        //设置
        settingButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // The helper is kept across taps, and updateProgress loads the current font size,
                // speed and delay into it before it is shown.
                if (lineDialogHelper == null) {
                    lineDialogHelper = new FloatingWindowSettings.SettingsDialog(FloatingLandService.this);
                }
                lineDialogHelper.updateProgress(fontSize, mobileIndex, delayStart);
                lineDialogHelper.setListener(new FloatingWindowSettings.SettingsListener() {
                    @Override
                    public void onFontSizeChanged(int size) {

                        // After the text size changes, the board re-measures its child, and
                        // clearing layoutInitialized makes the next global layout pass resize the
                        // board without restarting the scroll, because scrollInitialized stays
                        // true.
                        fontSize = size;
                        playLinesBoard.setTextSize(fontSize);
                        TextView childView = playLinesBoard.getChildView();
                        playLinesBoard.observeHeight(childView);
                        //初始化其他参数
                        layoutInitialized = false;
                    }

                    @Override
                    public void onPlaySpeedChanged(Dialog2 dialog, int speed) {
                        // The speed goes to the board right away and is kept in mobileIndex so
                        // saveSettings stores it.
                        playLinesBoard.setMobile(speed);
                        mobileIndex = speed;
                    }

                    // The chosen folderId becomes the next line index plus one, matching the
                    // one-ahead convention used in onCreate.
                    @Override
                    public void onFolderSelected(Dialog2 dialog, int folderId) {
                        //选择文件夹
                        lineIndex = folderId + 1;
                    }

                    @Override
                    public void onFontColorChanged(Dialog2 dialog, String color) {
                        playLinesBoard.setTextColor(color);
                    }

                    @Override
                    public void onDelayedPlaybackChanged(Dialog2 dialog, int seconds) {
                        // Stored in delayStart, which both the board and each later countdown
                        // read.
                        playLinesBoard.setDelayStart(seconds);
                        delayStart = seconds;
                    }

                    @ClickTrack
                    @Override
                    public void onLineSelected(Dialog2 dialog, LineInfo lineInfo, boolean isOpenShadow) {

                        // A single selected line replaces the text; clearing scrollInitialized
                        // lets the next layout pass re-center the board, and startAutoPlay runs
                        // the countdown before scrolling resumes.
                        TextView childView = playLinesBoard.getChildView();
                        childView.setText(lineInfo.getLineData());
                        playLinesBoard.observeHeight(childView);
                        scrollInitialized = false;
                        startAutoPlay();
                    }

                    @ClickTrack
                    @Override
                    public void onLinesSelected(Dialog2 dialog, List<RoleLine> lineList, boolean isOpenShadow) {

                        TextView childView = playLinesBoard.getChildView();

                        // Role lines are rendered with per-role colors by highlightKeywords and
                        // then go through the same re-center and countdown path as a single line.
                        highlightKeywords(lineList, childView);
                        playLinesBoard.observeHeight(childView);
                        scrollInitialized = false;
                        startAutoPlay();
                    }

                    @Override
                    public void onBackgroundChanged(Dialog2 dialog, int transparency, String colorName) {
                        Drawable drawable = getResources().getDrawable(R.drawable.floating_window_background_color);
                        // Maps the slider value to drawable alpha by doubling it and capping at
                        // full opacity from 90 up; for example, 50 gives alpha 100, and 89 gives
                        // 178, the alpha set when the view is inflated.
                        drawable.setAlpha(transparency >= 90 ? 255 : transparency * 2);
                        backgroundLayout.setBackground(drawable);
                    }
                });
                // The dialog must use an overlay window type because a Service has no activity
                // window to attach a normal dialog to.
                if (settingDialog == null) {
                    settingDialog = lineDialogHelper.create();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    settingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    settingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                settingDialog.show();
            }
        });

        //播放
        playButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onClick(View v) {
                // Ignored while the countdown runs; otherwise it toggles pause, and the restart
                // row appears only while paused.
                if (scrollEnabled) {
                    if (!playLinesBoard.isPauseScroll()) {
                        playButton.setImageResource(R.mipmap.play_icon_modal);
                        playLinesBoard.setPauseScroll(true);
                        restartLayout.setVisibility(View.VISIBLE);
                    } else {
                        playButton.setImageResource(R.mipmap.stop_icon_modal);
                        playLinesBoard.setPauseScroll(false);

                        restartLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        //重启
        restartButton.setOnClickListener(new View.OnClickListener() {
            @ClickTrack
            @Override
            public void onClick(View v) {
                // Restart re-measures the current text and runs the full re-center and countdown
                // path, without changing the content.
                if (scrollEnabled) {
                    restartLayout.setVisibility(View.GONE);

                    TextView childView = playLinesBoard.getChildView();

                    playLinesBoard.observeHeight(childView);
                    scrollInitialized = false;
                    startAutoPlay();
                }
            }
        });


    }

    /**
     * Clearing layoutInitialized makes the next global layout pass reapply the board layout and,
     * when scrollInitialized is false, re-center it.
     */
    private void startAutoPlay() {

        layoutInitialized = false;

        playButton.setImageResource(R.mipmap.play_icon_modal);
        Message message = Message.obtain();

        // sendMessage only queues the message, so handleMessage, which shows and starts the
        // countdown, runs after this method has set the time and end callback below.
        handler.sendMessage(message);
        playLinesBoard.scrollToCenter();
        adCountDown.setAdTime(delayStart);
        // The end callback replaces the one set in setupScrollListeners and does the same work: it
        // shows the stop icon, hides the countdown, resumes scrolling and re-enables the controls.
        adCountDown.setEndCallBack(() -> {
            playButton.setImageResource(R.mipmap.stop_icon_modal);
            adCountDown.setVisibility(View.GONE);
            playLinesBoard.setPauseScroll(false);
            scrollEnabled = true;
        });
    }

    /**
     * Guards the block in the global layout listener so it runs once per reset, not on every
     * layout pass; cleared by startAutoPlay, font changes and window restore.
     */
    boolean layoutInitialized = false;
    /**
     * When false, the next guarded layout pass also reapplies scroll direction, speed and delay
     * and starts or re-centers the scroll.
     */
    boolean scrollInitialized = false;

    private void setupScrollListeners() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The scroll view's size is read on every layout pass, but it is applied only when
                // layoutInitialized is false.
                rollingHeight = scrollView.getHeight();
                scrollWidth = scrollView.getWidth();
                // Width and height are swapped: the board gets the scroll view's height as its
                // width and the scroll view's width as its height.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rollingHeight, scrollWidth);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;

                if (!layoutInitialized) {
                    playLinesBoard.setLayoutParams(layoutParams);

                    // Sets a custom height 470 pixels above the board's current height.
                    playLinesBoard.setCustomHeight(true, playLinesBoard.getHeight() + 470);
                    Log.i("inflate", (int) (screenWidth * 0.85 + 5) + " = " + landView.getWidth());

                    if (!scrollInitialized) {
                        playLinesBoard.setScrollDirection(4);
                        playLinesBoard.setMobile(mobileIndex);
                        playLinesBoard.setDelayStart(delayStart);
                        // Controls stay disabled after this setup, until a countdown end callback
                        // re-enables them.
                        scrollEnabled = false;
                        // 首次强制启动滚动
                        if (!scrollStarted) {
                            playLinesBoard.startScroll();
                            scrollStarted = true;
                        } else {
                            // 新内容需要重置位置
                            playLinesBoard.scrollToCenter();
                        }
                        scrollInitialized = true;
                    }

                    layoutInitialized = true;

                }

            }
        });
        playLinesBoard.setScrollStatusListener(new PlayLinesBoardView.ScrollStatusListener() {

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
                // Each time the board finishes a scroll, a countdown starts again, so playback
                // loops even when lines do not advance.
                if (serviceReady) {

                    startAutoPlay();
                    // Advancing happens only when the static flag is set, using the current
                    // folder's list from lineBoxData.
                    if (nextLineAutomatically) {
                        TextView childView = playLinesBoard.getChildView();
                        Log.d("下一条", " = " + lineIndex);
                        List<ScriptLine> scriptLines = lineBoxData.get(LineFragment.currentFolderIndex);
                        int size = scriptLines.size();
                        ScriptLine scriptLine;
                        if (size == 1) {
                            scriptLine = scriptLines.get(0);
                            if (lineDialogHelper != null) {
                                lineDialogHelper.updateLinePlay(0);
                            }
                        } else {
                            scriptLine = scriptLines.get(lineIndex >= scriptLines.size() ? 0 : lineIndex);
                            if (lineIndex >= scriptLines.size()) {
                                lineIndex = 0;
                            }
                            if (lineDialogHelper != null) {
                                lineDialogHelper.updateLinePlay(lineIndex >= 0 ? lineIndex : 0);
                            }
                        }
                        // Reaching the last line sets the index to -1 so the increment at the end
                        // of this block brings it back to 0.
                        if (lineIndex >= scriptLines.size() - 1) {
                            lineIndex = -1;
                            Log.d("下一条(重置)", " = " + lineIndex);
                        }
                        //清除折叠面板脚本索引
                        for (Map.Entry<Integer, Integer> entry : LineFragment.lineSwitchIndexMap.entrySet()) {
                            LineFragment.lineSwitchIndexMap.remove(entry.getKey());
                        }
                        // Entries are removed from the shared map and the current folder is
                        // recorded with the index just chosen, with -1 recorded as 0.
                        LineFragment.lineSwitchIndexMap.put(LineFragment.currentFolderIndex, lineIndex >= 0 ? lineIndex : 0);
                        // Mark 0 shows the plain line text; any other mark shows the role lines
                        // through highlightKeywords.
                        if (scriptLine.getMark() == 0) {
                            childView.setText(scriptLine.getLineData());
                        } else {
                            highlightKeywords(scriptLine.getCharacterLinesList(), childView);
                        }
                        playLinesBoard.observeHeight(childView);
                        // Moves the index one ahead of the line now displayed, keeping the
                        // convention set in onCreate.
                        lineIndex++;
                    }
                }
            }

            @Override
            public void onScrollTick() {
            }
        });
        // Initial countdown setup used before startAutoPlay first replaces the callback.
        adCountDown.setAdTime(delayStart);
        adCountDown.setEndCallBack(new AdCountDownView.AnimEndCallBack() {
            @Override
            public void animEnd() {
                playButton.setImageResource(R.mipmap.stop_icon_modal);
                adCountDown.setVisibility(View.GONE);
                playLinesBoard.setPauseScroll(false);
                scrollEnabled = true;
            }
        });

    }

    /**
     * Set true in onCreate; onScrollEnd does nothing while it is false.
     */
    private boolean serviceReady = false;

    //初始化控制设置参数
    private void loadSettings() {

        // An empty cached string leaves every field at its default.
        String s = CacheToolsUtil.getInstance().getString("lineSettingParameters", "");
        if (!"".equals(s)) {
            List<Integer> integers = GsonUtils.fromJson(s, new TypeToken<List<Integer>>() {
            }.getType());
            // Values are assigned by position, matching the order in saveSettings; a shorter list
            // leaves the later fields at their current values, and entries past slot 3 are
            // ignored.
            for (int i = 0; i < integers.size(); i++) {
                if (i == 0) {
                    fontSize = integers.get(i);
                } else if (i == 1) {
                    mobileIndex = integers.get(i);
                } else if (i == 2) {
                    delayStart = integers.get(i);
                } else if (i == 3 && integers.size() > 3) {
                    extraParam = integers.get(i);
                }
            }
        }

    }

    /**
     * The board starts with the line recorded in lineSwitchIndexMap for the current folder, not
     * with lineIndex, which already points one line further.
     */
    private void initPromptView() {

        promptView = new TextView(this);
        Log.i("asd", "initializePromptScroll: " + LineFragment.lineSwitchIndexMap.toString());
        // Requires lineBoxData and the map entry loaded in onCreate; a missing entry or
        // out-of-range index would throw here.
        currentRoles = lineBoxData.get(LineFragment.currentFolderIndex).get(LineFragment.lineSwitchIndexMap.get(LineFragment.currentFolderIndex)).getCharacterLinesList();
        lineType = lineBoxData.get(LineFragment.currentFolderIndex).get(LineFragment.lineSwitchIndexMap.get(LineFragment.currentFolderIndex)).getMark();
        if (lineType == 0) {
            promptView.setText(lineBoxData.get(LineFragment.currentFolderIndex).get(LineFragment.lineSwitchIndexMap.get(LineFragment.currentFolderIndex)).getLineData());
        } else {
            highlightKeywords(currentRoles, promptView);
        }
        promptView.setTextSize(fontSize);

        //设置文本颜色
        promptView.setTextColor(Color.WHITE);
        // The text view spans the full display width and wraps its height, centered horizontally
        // before it is added to the board.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowManager.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        promptView.setLayoutParams(layoutParams);
        playLinesBoard.addItem(promptView);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void inflateBigView(LayoutInflater layoutInflater) {
        // Inflated without a parent because the view is attached later as a window root through
        // the WindowManager.
        landView = layoutInflater.inflate(R.layout.activity_floating_window_big_land, null);
        backgroundLayout = landView.findViewById(R.id.rl_land_Parent_layout_background);
        playLinesBoard = landView.findViewById(R.id.text_land_scroll_view);
        scrollView = landView.findViewById(R.id.sv_land_scrollview);
        adCountDown = landView.findViewById(R.id.AdCountDownView_land_suspension);

        closeButton = landView.findViewById(R.id.img_land_close);
        rotateButton = landView.findViewById(R.id.img_land_rotate);
        //重启
        restartButton = landView.findViewById(R.id.img_land_restart);
        restartLayout = landView.findViewById(R.id.ll_land_restart);
        lineButton = landView.findViewById(R.id.img_land_line);
        referenceLineLayout = landView.findViewById(R.id.rl_land_reference_line);
        narrowButton = landView.findViewById(R.id.img_Land_narrow);
        rollingContainer = landView.findViewById(R.id.fl_land_rolling_container);
        settingButton = landView.findViewById(R.id.img_land_setting);
        playButton = landView.findViewById(R.id.img_land_play);
        moveButton = landView.findViewById(R.id.img_land_move);
        //设置背景透明度
        Drawable drawable = getResources().getDrawable(R.drawable.floating_window_background_color);
        // 178 is about 70 percent opacity, the same value a transparency of 89 gives in
        // onBackgroundChanged.
        drawable.setAlpha(178);
        backgroundLayout.setBackground(drawable);
        // 拦截触摸，禁止手动滚动
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });

    }

    private void inflateSmallView(LayoutInflater layoutInflater) {

        // Only the image inside the small layout gets a click listener, and tapping it restores
        // the large window.
        smallView = layoutInflater.inflate(R.layout.activity_floating_window_small, null);
        smallWindowImage = smallView.findViewById(R.id.img_floating_window_small);

    }

    /**
     * Builds text in the form role, full-width colon, line, then a blank line, for each role line;
     * for example, roles A "hi" and B "yo" give "A：hi\n\nB：yo\n\n". Each line's text is used as a
     * keyword and its getTranslation value is parsed as that keyword's color, so Color.parseColor
     * throws if the value is not a valid color string.
     */
    private void highlightKeywords(List<RoleLine> lineList, TextView textView) {
        StringBuilder builder = new StringBuilder();
        for (RoleLine roleLine : lineList) {
            builder.append(roleLine.getRole())
                    .append("：")
                    .append(roleLine.getText())
                    .append("\n")
                    .append("\n");
        }
        int[] colors = new int[lineList.size()];
        String[] keywords = new String[lineList.size()];
        for (int i = 0; i < lineList.size(); i++) {
            keywords[i] = lineList.get(i).getText();
            colors[i] = Color.parseColor(lineList.get(i).getTranslation());
        }
        // The text, colors and keywords are passed in matching order, and KeywordUtil's result
        // becomes the view's text.
        textView.setText(KeywordUtil.matcherSearchTitleColor(colors, builder.toString(), keywords));
    }

    /**
     * Expects landView to be attached; calling it while the small window is showing asks the
     * WindowManager to remove a view it does not hold.
     */
    public void removeBigView() {
        windowManager.removeView(landView);
    }

    /**
     * Lets a bound client get this service instance and call its public methods directly.
     */
    public class LocalBinder extends Binder {
        /** 返回Service对象 */
        public FloatingLandService getService() {
            return FloatingLandService.this;
        }

    }

    /* 控制移动View */

    public class DragTouchListener implements View.OnTouchListener {

        /**
         * Raw screen coordinates of the last touch event, used to compute how far each move
         * travels.
         */
        private int lastX;
        private int lastY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Only the starting point is recorded on ACTION_DOWN; the window does not move
                // yet.
                case MotionEvent.ACTION_DOWN:
                    //根据触摸的位置，计算出WindowManager.LayoutParam参数对应的y和x的大小
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Each move applies only the change since the previous event; for example, a
                    // move from raw x 300 to 320 adds 20 to layoutParams.x.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    layoutParams.x = layoutParams.x + dx;
                    layoutParams.y = layoutParams.y + dy;

                    // Updates whichever window view received the touch, using the shared
                    // parameters.
                    windowManager.updateViewLayout(v, layoutParams);
                    break;
            }
            // Returning false leaves the event to the view's own touch handling instead of
            // consuming it.
            return false;
        }
    }
}
