/*
 * Shows a draggable teleprompter overlay above other apps: a big window whose board scrolls the
 * current line after a countdown, and a small button window that replaces it when narrowed.
 * onCreate loads the cached lines and the folder position and registers for the recorder's
 * broadcasts. onStartCommand builds both windows once if overlay drawing is allowed, and otherwise
 * stops. Each time the board reaches the end, the two static switches decide whether it advances
 * to the next line, replays or pauses. Changes in the settings dialog reach the board through its
 * listener, and the four settings are saved as an ordered integer list on rotate and in onDestroy.
 */
package com.ralvifen.tele.ui.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.common.annotation.ClickTrack;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.ralvifen.tele.utils.CacheToolsUtil;
import com.ralvifen.tele.widget.AdCountDownView;
import com.ralvifen.tele.widget.AutoVerticalScrollTextView;
import com.ralvifen.tele.widget.PlayLinesBoardView;
import com.xq.tele.R;

import java.util.Arrays;
import java.util.List;

import app.home.fragment.LineFragment;
import app.library.base.Dialog2;
import app.ui.dialog.FloatingWindowSettings;
import speech.model.LineInfo;
import speech.model.RoleLine;
import speech.model.ScriptLine;

/**
 * Portrait floating prompter over other apps, the counterpart of FloatingLandService. It shows the
 * line of the "types_of_lines" (int, 0 = plain) and "line_data" extras or, started without them
 * (the landscape window's rotate button), LineFragment's current line from the cached
 * "lineBoxData". It shares the "lineSettingParameters" settings, the small window and the settings
 * dialog with the landscape window.
 */
public class FloatingService extends Service implements View.OnClickListener {

    /**
     * The receiver narrows the window for either of the first two actions and stops the service
     * for the third.
     */
    public static final String ACTION_NARROW_FLOATING = "com.ralvifen.tele.ACTION_NARROW_FLOATING";
    public static final String ACTION_NARROW_BIG_FLOATING = "com.ralvifen.tele.ACTION_NARROW_BIG_FLOATING";
    public static final String ACTION_CLOSE_FLOATING = "com.ralvifen.tele.ACTION_CLOSE_FLOATING";

    /** The "next line automatically" switch of FloatingWindowSettings. */
    public static boolean nextLineAutomatically = false;
    /** The "loop" switch of FloatingWindowSettings, which keeps it opposite to nextLineAutomatically. */
    public static boolean loopPlay = true;

    private WindowManager windowManager;
    /**
     * One LayoutParams object is shared by both windows; addBigWindow, narrow and drag rewrite its
     * size and position before each add or update.
     */
    private WindowManager.LayoutParams layoutParams;
    private View bigView;
    private View smallView;
    /**
     * True while the small window is attached, which tells narrow and onDestroy which view the
     * WindowManager holds.
     */
    private boolean smallShown;
    private View backgroundLayout;
    private View referenceLineLayout;
    private View restartLayout;
    private PlayLinesBoardView playLinesBoard;
    private AdCountDownView adCountDown;
    private AppCompatImageView playButton;
    private TextView promptView;
    private FloatingWindowSettings.SettingsDialog settingsDialog;
    /**
     * The Dialog created from settingsDialog, kept so that it can be shown again and dismissed in
     * onDestroy.
     */
    private Dialog settingDialog;
    private int screenWidth;
    /**
     * Raw screen coordinates of the last touch event, so that each move shifts the window by the
     * finger's change in position.
     */
    private int lastX;
    private int lastY;

    /**
     * Defaults until loadSettings finds saved values: text size in sp, board speed, countdown
     * seconds, and a fourth value that is only carried between load and save.
     */
    private int fontSize = 20;
    private int mobileIndex = 1;
    private int delayStart = 3;
    private int extraParam = 3;
    // False while the countdown runs: play and restart taps are ignored then.
    private boolean scrollEnabled;
    /**
     * Each inner list holds one folder's lines and is indexed by LineFragment.currentFolderIndex.
     */
    private List<List<ScriptLine>> lineBoxData;
    // As in FloatingLandService, one past the line shown: the next line of the folder.
    private int lineIndex;

    // From the recorder: a stopped recording and a closed preview shrink the window to the small
    // one, and leaving the recorder closes it.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLOSE_FLOATING.equals(intent.getAction())) {
                stopSelf();
            } else if (bigView != null) {
                narrow();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Read once per service start, so later changes to the cache are not seen until the
        // service starts again.
        lineBoxData = GsonUtils.fromJson(CacheToolsUtil.getInstance().getString("lineBoxData"),
                new TypeToken<List<List<ScriptLine>>>() {
                }.getType());
        // The map holds the line index shown in LineFragment for the folder. With no entry,
        // lineIndex starts at 0; otherwise it is one past, e.g. an entry of 2 gives lineIndex 3.
        Integer index = LineFragment.lineSwitchIndexMap.get(LineFragment.currentFolderIndex);
        lineIndex = index == null ? 0 : index + 1;
        IntentFilter filter = new IntentFilter(ACTION_NARROW_FLOATING);
        filter.addAction(ACTION_NARROW_BIG_FLOATING);
        filter.addAction(ACTION_CLOSE_FLOATING);
        // RECEIVER_NOT_EXPORTED, available from Android 13, keeps other apps from sending these
        // actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts reuse the windows already shown, and the line in their intent is ignored.
        if (bigView == null) {
            // Below Android 6 overlay drawing needs no runtime grant; from 6 on, the service stops
            // without showing anything when the grant is missing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                initWindows(intent);
            } else {
                stopSelf();
            }
        }
        // Not restarted by the system: the window belongs to the line the user picked.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver was registered in onCreate, so it is released even when no window was ever
        // built.
        unregisterReceiver(receiver);
        if (bigView != null) {
            saveSettings();
            playLinesBoard.stopScroll();
            if (settingDialog != null) {
                settingDialog.dismiss();
            }
            // Only the view that is attached may be removed; removing the other one would throw.
            windowManager.removeView(smallShown ? smallView : bigView);
        }
        super.onDestroy();
    }

    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    private void initWindows(Intent intent) {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(this);
        bigView = inflater.inflate(R.layout.activity_floating_window_big, null);
        smallView = inflater.inflate(R.layout.activity_floating_window_small, null);
        backgroundLayout = bigView.findViewById(R.id.rl_Parent_layout_background);
        referenceLineLayout = bigView.findViewById(R.id.rl_reference_line);
        restartLayout = bigView.findViewById(R.id.ll_restart);
        playLinesBoard = bigView.findViewById(R.id.text_scroll_view);
        adCountDown = bigView.findViewById(R.id.AdCountDownView_suspension);
        playButton = bigView.findViewById(R.id.img_play);
        // These seven buttons of the big window share onClick, which tells them apart by id.
        for (int id : new int[]{R.id.img_close, R.id.img_rotate, R.id.img_line, R.id.img_narrow,
                R.id.img_setting, R.id.img_play, R.id.img_restart}) {
            bigView.findViewById(id).setOnClickListener(this);
        }
        smallView.findViewById(R.id.img_floating_window_small).setOnClickListener(this);
        bigView.setOnTouchListener(this::drag);
        smallView.setOnTouchListener(this::drag);
        Drawable drawable = getResources().getDrawable(R.drawable.floating_window_background_color);
        // An alpha of 178 out of 255 leaves the background about 70% opaque until the settings
        // dialog changes it.
        drawable.setAlpha(178);
        backgroundLayout.setBackground(drawable);
        // Runs before the prompt and countdown are set up, so the saved font size, speed and delay
        // are the ones used below.
        loadSettings();

        promptView = new TextView(this);
        promptView.setTextSize(fontSize);
        promptView.setTextColor(Color.WHITE);
        playLinesBoard.addItem(promptView);
        // With extras present, mark 0 shows line_data as plain text, and any other mark parses it
        // as a JSON list of role lines.
        if (intent != null && intent.hasExtra("line_data")) {
            int mark = intent.getIntExtra("types_of_lines", 0);
            String data = intent.getStringExtra("line_data");
            showLine(mark, data, mark == 0 ? null : GsonUtils.fromJson(data, new TypeToken<List<RoleLine>>() {
            }.getType()));
        } else {
            showLine(lineBoxData.get(LineFragment.currentFolderIndex).get(Math.max(lineIndex - 1, 0)));
        }

        playLinesBoard.setMobile(mobileIndex);
        playLinesBoard.setDelayStart(delayStart);
        playLinesBoard.setScrollStatusListener(new PlayLinesBoardView.ScrollStatusListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollTick() {
            }

            @Override
            public void onScrollEnd() {
                // Auto-next advances only when folders were cached; after that, either switch
                // reruns the countdown, and with both off the board stays paused with restart
                // showing.
                if (nextLineAutomatically && lineBoxData != null) {
                    showNextLine();
                }
                if (nextLineAutomatically || loopPlay) {
                    startAutoPlay();
                } else {
                    setPaused(true);
                }
            }
        });
        // The countdown starts when the window is attached and is rerun by startAutoPlay.
        adCountDown.setVisibility(View.VISIBLE);
        adCountDown.setAdTime(delayStart);
        // Only the end of the countdown unpauses the board and lets play and restart taps through.
        adCountDown.setEndCallBack(() -> {
            adCountDown.setVisibility(View.GONE);
            setPaused(false);
            scrollEnabled = true;
        });
        // The prompt gets the board's width, and the scroll its height, once the window is laid out.
        playLinesBoard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the board has a width are skipped and the listener stays;
                // once the board has a width, the listener removes itself so this runs once.
                if (playLinesBoard.getWidth() == 0) {
                    return;
                }
                playLinesBoard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fitPrompt();
                playLinesBoard.setCustomHeight(true, playLinesBoard.getHeight());
                playLinesBoard.startScroll();
            }
        });

        layoutParams = new WindowManager.LayoutParams();
        // Apps must use TYPE_APPLICATION_OVERLAY for overlays from Android 8 on; older versions
        // use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so keys and the keyboard stay with the app below; not touch-modal, so
        // touches outside the window pass to that app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;
        addBigWindow();
    }

    private void addBigWindow() {
        // Both sizes derive from the screen width, e.g. 1080 px gives a 918 × 864 window; x is
        // reset to 0 while y keeps its last dragged value.
        layoutParams.width = (int) (screenWidth * 0.85);
        layoutParams.height = (int) (screenWidth * 0.8);
        layoutParams.x = 0;
        windowManager.addView(bigView, layoutParams);
        smallShown = false;
    }

    /** Swaps the big window for the small one at the right edge. */
    private void narrow() {
        // Stops a second narrow, which would try to remove a bigView that is no longer attached.
        if (smallShown) {
            return;
        }
        windowManager.removeView(bigView);
        // The small view has no parent yet, so it is measured without limits and its window takes
        // the content's size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        smallView.measure(unspecified, unspecified);
        layoutParams.width = smallView.getMeasuredWidth();
        layoutParams.height = smallView.getMeasuredHeight();
        layoutParams.x = screenWidth;
        windowManager.addView(smallView, layoutParams);
        smallShown = true;
    }

    /** Both windows can be dragged; the touch is left unconsumed so taps still reach the buttons. */
    private boolean drag(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: with lastX at 300 and a move to a rawX of 320, x grows by 20. Every event
            // records the last point, so the first move after a down starts from the down point.
            layoutParams.x += (int) event.getRawX() - lastX;
            layoutParams.y += (int) event.getRawY() - lastY;
            windowManager.updateViewLayout(view, layoutParams);
        }
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        return false;
    }

    @ClickTrack
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close) {
            // stopSelf leads to onDestroy, which saves the settings and removes whichever window
            // is shown.
            stopSelf();
        } else if (id == R.id.img_rotate) {
            // The landscape window reads the settings when it starts; both flags go back to their
            // defaults, as FloatingLandService does with its own on the way back.
            saveSettings();
            nextLineAutomatically = false;
            loopPlay = true;
            startService(new Intent(getApplicationContext(), FloatingLandService.class));
            stopSelf();
        } else if (id == R.id.img_line) {
            referenceLineLayout.setVisibility(referenceLineLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (id == R.id.img_narrow) {
            narrow();
        } else if (id == R.id.img_floating_window_small) {
            // Swaps the small button back for the big window, reusing the shared params and the
            // last y.
            windowManager.removeView(smallView);
            addBigWindow();
        } else if (id == R.id.img_setting) {
            showSettings();
        } else if (id == R.id.img_play && scrollEnabled) {
            // Toggles based on the board's own paused state.
            setPaused(!playLinesBoard.isPauseScroll());
        } else if (id == R.id.img_restart && scrollEnabled) {
            startAutoPlay();
        }
    }

    /** The play icon shows while paused, with the restart button; the stop icon while scrolling. */
    private void setPaused(boolean paused) {
        playButton.setImageResource(paused ? R.mipmap.play_icon_modal : R.mipmap.stop_icon_modal);
        playLinesBoard.setPauseScroll(paused);
        restartLayout.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    /** Puts the text back at the middle and scrolls it again after the countdown. */
    private void startAutoPlay() {
        // setPaused(true) makes the restart button visible, so it is hidden again right after to
        // stay gone during the countdown.
        scrollEnabled = false;
        setPaused(true);
        restartLayout.setVisibility(View.GONE);
        playLinesBoard.scrollToCenter();
        adCountDown.setVisibility(View.VISIBLE);
        adCountDown.setAdTime(delayStart);
        // When the countdown ends, the callback set in initWindows resumes the scroll.
        adCountDown.anim();
    }

    private void showLine(ScriptLine line) {
        showLine(line.getMark(), line.getLineData(), line.getCharacterLinesList());
    }

    private void showLine(int mark, String text, List<RoleLine> roles) {
        // Role lines are formatted into one text, and mark 0 shows the text as it is.
        promptView.setText(mark == 0 ? text : AutoVerticalScrollTextView.formatRoleLines(roles));
        // The board has width 0 before its first layout; in that case the global layout listener
        // fits the prompt later.
        if (playLinesBoard.getWidth() > 0) {
            fitPrompt();
        }
    }

    /**
     * Sizes the prompt to the board's width and its whole text's height (the board would clip a
     * wrap_content child to its own height), which is where the board ends a pass.
     */
    private void fitPrompt() {
        int width = playLinesBoard.getWidth();
        promptView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        promptView.setLayoutParams(new LinearLayout.LayoutParams(width, promptView.getMeasuredHeight()));
        playLinesBoard.observeHeight(promptView);
    }

    /** The current folder's next line, from the first after the last; LineFragment and the dialog follow. */
    private void showNextLine() {
        List<ScriptLine> lines = lineBoxData.get(LineFragment.currentFolderIndex);
        if (lineIndex >= lines.size()) {
            lineIndex = 0;
        }
        // Clearing the map leaves a position only for the current folder, and LineFragment reads
        // it back from there.
        LineFragment.lineSwitchIndexMap.clear();
        LineFragment.lineSwitchIndexMap.put(LineFragment.currentFolderIndex, lineIndex);
        if (settingsDialog != null) {
            settingsDialog.updateLinePlay(lineIndex);
        }
        // Shows the line and leaves lineIndex one past it, which is what onCreate and
        // onFolderSelected also keep.
        showLine(lines.get(lineIndex++));
    }

    /** The dialog is built once, shown as an overlay since a service has no window of its own. */
    private void showSettings() {
        if (settingsDialog == null) {
            settingsDialog = new FloatingWindowSettings.SettingsDialog(this);
            // The dialog starts from the current values, and later changes come back through the
            // listener.
            settingsDialog.updateProgress(fontSize, mobileIndex, delayStart);
            settingsDialog.setListener(new FloatingWindowSettings.SettingsListener() {
                @Override
                public void onFontSizeChanged(int size) {
                    fontSize = size;
                    // The new size changes the prompt's text height, so the prompt is fitted
                    // again.
                    playLinesBoard.setTextSize(size);
                    fitPrompt();
                }

                @Override
                public void onPlaySpeedChanged(Dialog2 dialog, int speed) {
                    mobileIndex = speed;
                    playLinesBoard.setMobile(speed);
                }

                @Override
                public void onFolderSelected(Dialog2 dialog, int position) {
                    // Stored one past the chosen line, so the next automatic advance shows the
                    // line after it.
                    lineIndex = position + 1;
                }

                @Override
                public void onFontColorChanged(Dialog2 dialog, String color) {
                    playLinesBoard.setTextColor(color);
                }

                @Override
                public void onDelayedPlaybackChanged(Dialog2 dialog, int seconds) {
                    delayStart = seconds;
                    playLinesBoard.setDelayStart(seconds);
                }

                @Override
                public void onLineSelected(Dialog2 dialog, LineInfo lineInfo, boolean isOpenShadow) {
                    // Mark 0 shows the text as it is, and mark 1 the role list; both restart from
                    // the middle after a countdown.
                    showLine(0, lineInfo.getLineData(), null);
                    startAutoPlay();
                }

                @Override
                public void onLinesSelected(Dialog2 dialog, List<RoleLine> lineList, boolean isOpenShadow) {
                    showLine(1, null, lineList);
                    startAutoPlay();
                }

                @Override
                @SuppressLint("UseCompatLoadingForDrawables")
                public void onBackgroundChanged(Dialog2 dialog, int transparency, String colorName) {
                    Drawable drawable = getResources().getDrawable(R.drawable.floating_window_background_color);
                    // Below 90 the value is doubled into alpha, e.g. 50 gives 100 of 255; from 90
                    // up the background is fully opaque, though 90 × 2 would only be 180.
                    drawable.setAlpha(transparency >= 90 ? 255 : transparency * 2);
                    backgroundLayout.setBackground(drawable);
                }
            });
            settingDialog = settingsDialog.create();
            // Before Android 8 the dialog uses TYPE_SYSTEM_ALERT; from 8 on, apps may use only
            // TYPE_APPLICATION_OVERLAY for overlays.
            settingDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        settingDialog.show();
    }

    /** [fontSize, mobileIndex, delayStart, extraParam], read by position as FloatingLandService does. */
    private void loadSettings() {
        String json = CacheToolsUtil.getInstance().getString("lineSettingParameters", "");
        // With no saved string, all four fields keep their defaults.
        if (json.isEmpty()) {
            return;
        }
        List<Integer> values = GsonUtils.fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
        // Starting from the current values lets a shorter saved list set only its first entries,
        // e.g. [24, 2] sets the size and speed and keeps a delay of 3.
        int[] settings = {fontSize, mobileIndex, delayStart, extraParam};
        for (int i = 0; i < Math.min(values.size(), settings.length); i++) {
            settings[i] = values.get(i);
        }
        fontSize = settings[0];
        mobileIndex = settings[1];
        delayStart = settings[2];
        extraParam = settings[3];
    }

    private void saveSettings() {
        // Written in the same order that loadSettings reads by position.
        CacheToolsUtil.getInstance().putString("lineSettingParameters",
                GsonUtils.toJson(Arrays.asList(fontSize, mobileIndex, delayStart, extraParam)));
    }
}
