/*
 * Teleprompter board that shows plain text or role lines handed over by start(), either scrolling
 * them or splitting the plain text into pages, with a countdown before each pass. A settings
 * dialog changes colours, font size, speed, page mode, delays and the shown line. Commands from a
 * Bluetooth remote arrive as local broadcasts, run the ControlListener methods and are answered
 * with state codes through BluetoothUtil. fontSize, playSpeed, pageMode, aiVoiceOn and the pause
 * icon's visibility are the shared state that the dialog, the remote and the handler all read.
 * Each finished scroll posts a message that restarts the text from the top, moving to the next
 * cached line first when nextLineAutomatically is set.
 */
package com.ralvifen.tele.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.TitleBar;
import com.ralvifen.tele.widget.AdCountDownView;
import com.ralvifen.tele.widget.AutoVerticalScrollTextView;
import com.ralvifen.tele.widget.PaginationTextView;
import com.xq.tele.R;

import com.gyf.immersionbar.ImmersionBar;
import app.library.base.Dialog2;
import app.widget.FlipAnimation;
import com.app.common.annotation.CheckNet;
import com.app.common.annotation.DebugLog;
import com.app.common.core.AppManager;
import app.main.core.base.BaseActivity;
import speech.model.LineInfo;
import speech.model.RoleLine;
import speech.model.ScriptLine;
import app.home.fragment.LineFragment;
import app.model.response.UserInfoConfig;
import app.permission.ControlListener;
import com.blankj.utilcode.util.GsonUtils;
import com.ralvifen.tele.utils.BluetoothUtil;
import com.ralvifen.tele.utils.CacheToolsUtil;
import app.ui.dialog.InscriptionDialogs;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class InscriptionBoardActivity extends BaseActivity implements AutoVerticalScrollTextView.ScrollStatusListener,
        AdCountDownView.AnimEndCallBack, TextToSpeech.OnInitListener, Runnable, ControlListener {

    public final String className = InscriptionBoardActivity.class.getName();
    /**
     * Static, so one value holds for every board instance; nextLineAutomatically makes a finished
     * pass move on to the next line of the current folder.
     */
    public static boolean nextLineAutomatically, loopPlay;

    public AutoVerticalScrollTextView scrollTextView;

    /** Shows the plain text a page at a time in the page modes (1 manual, 2 auto; 0 scrolls). */
    public PaginationTextView paginationTextView;

    /** What the settings dialog last set, so that it opens with it and the remote steps from it. */
    public int fontSize = 30, playSpeed = 1, pageMode = 0;

    /**
     * Only state here: sent to the remote by onAiToggle and used to set the settings dialog's
     * switch.
     */
    public boolean aiVoiceOn;

    public RelativeLayout backgroundLayout;

    public FrameLayout scrollArea;

    public AppCompatImageView backButton;

    public AppCompatImageView rotateButton;

    public AppCompatImageView mirrorButton;

    public AppCompatImageView lineButton;

    public RelativeLayout referenceLineLayout;

    public AppCompatImageView scrollStateIcon;

    public AppCompatImageView settingButton; // 背景色

    /**
     * Created in initData with this activity as its init listener and shut down in onDestroy.
     */
    public TextToSpeech mTextToSpeech;

    public boolean isLandscape = false; // 竖屏模式

    /**
     * Handed to FlipAnimation and then toggled, so each mirror tap uses the opposite value of the
     * one before.
     */
    public boolean isFlipped = false; //是否翻转
    /**
     * Shows the start delay counting down; animEnd hides it again.
     */
    public AdCountDownView adCountDownView;

    public TitleBar titleBar;

    /**
     * Messages arrive when a scroll finishes, a line is picked or the remote restarts. Each one starts
     * the scroll, or in the page modes the pages, from the top and shows the play delay's countdown again.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {

        // Runs on the main thread, so it may touch the views directly.
        @Override
        public void handleMessage(@NonNull Message msg) {

            // what 0 is a finished pass, 1 a line picked in the settings dialog.
            if (nextLineAutomatically && msg.what == 0) {
                // lineBoxData holds JSON for a list of folders, each a list of ScriptLine; only
                // the current folder's list is taken.
                List<ScriptLine> lines = GsonUtils.<List<List<ScriptLine>>>fromJson(CacheToolsUtil.getInstance().getString("lineBoxData"),
                        new TypeToken<List<List<ScriptLine>>>() {}.getType()).get(LineFragment.currentFolderIndex);
                Integer index = LineFragment.lineSwitchIndexMap.get(LineFragment.currentFolderIndex);
                // Wraps to the start: with 3 lines, index 1 gives 2 and index 2 gives 0; a folder
                // with no stored index also starts at 0.
                int next = index == null || index + 1 >= lines.size() ? 0 : index + 1;
                // Clearing first leaves only the current folder's index in the shared map.
                LineFragment.lineSwitchIndexMap.clear();
                LineFragment.lineSwitchIndexMap.put(LineFragment.currentFolderIndex, next);
                // A mark other than 0 means the line holds role lines rather than plain text.
                showLine(lines.get(next).getMark() != 0, lines.get(next).getLineData(), lines.get(next).getCharacterLinesList());
            }
            if (pageMode == 0) {
                scrollTextView.restartScroll();
            } else {
                paginationTextView.setCurrentIndex(0);
                showPageMode(pageMode);
            }

            // Shows the countdown again for getDelayStart, the same delay the scroll waits before
            // moving.
            adCountDownView.setVisibility(View.VISIBLE);
            adCountDownView.setAdTime(scrollTextView.getDelayStart());
            adCountDownView.anim();
        }
    };

    /**
     * Static entry used by the pre-draw listener to start the mirror flip on this activity.
     */
    public static void runRotateScroll(InscriptionBoardActivity activity){
        activity.rotateScrollText();
    }
    /**
     * 镜像翻转
     */
    private void rotateScrollText() {

        int height = scrollTextView.getHeight();
        int width = scrollTextView.getWidth();

        FlipAnimation anim = new FlipAnimation(0, height / 2, isFlipped);
        // Keeps the view in its flipped state after the animation ends instead of snapping back.
        anim.setFillAfter(true);
        scrollTextView.startAnimation(anim);

        isFlipped = !isFlipped;
    }
    /**
     * 在下一次绘制前执行镜像翻转
     */
    private void rotateAfterLayout() {
        // Adds a one-shot listener that flips the text just before the next draw and then removes
        // itself.
        ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                runRotateScroll(InscriptionBoardActivity.this);
                getWindow().getDecorView().getViewTreeObserver()
                        .removeOnPreDrawListener(this);

                // Returning false cancels this draw pass, so the next frame is drawn with the flip
                // already started.
                return false;
            }
        });
    }

    /**
     * Does nothing when both the line type and the data are empty; roleNames may be null, since
     * plain text does not use it.
     */
    @CheckNet
    @DebugLog
    public static void start(Context context, String typesOfLines, String roleNames, String data) {
        if (TextUtils.isEmpty(typesOfLines) && TextUtils.isEmpty(data)) {
            return;
        }
        Intent intent = new Intent(context, InscriptionBoardActivity.class);
        intent.putExtra("types_of_lines", typesOfLines);
        intent.putExtra("role_name", roleNames);
        intent.putExtra("line_data", data);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inscription_board;
    }

    @Override
    public void initView() {

        titleBar = findViewById(R.id.titleBar);
        ImmersionBar.setTitleBar(this, titleBar);

        titleBar.setLeftIcon(0);

        scrollTextView = findViewById(R.id.auto_scroll_text);
        backgroundLayout = findViewById(R.id.rl_parent_layout_background);
        scrollArea = findViewById(R.id.fl_inscription_scroll_area);
        backButton = findViewById(R.id.img_call_back);
        rotateButton = findViewById(R.id.img_rotate);
        mirrorButton = findViewById(R.id.image_mirroring);
        lineButton = findViewById(R.id.img_line);
        referenceLineLayout = findViewById(R.id.rl_reference_line);
        scrollStateIcon = findViewById(R.id.img_scroll_state);
        settingButton = findViewById(R.id.img_setting);
        paginationTextView = findViewById(R.id.pagination_text);

        // All these views go to onClick, which tells them apart by reference.
        setOnClickListener(scrollArea, backButton, rotateButton, mirrorButton, lineButton, settingButton, paginationTextView);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();

        if (intent != null) {

            String typesOfLines = intent.getStringExtra("types_of_lines");
            String roleName = intent.getStringExtra("role_name");
            String data = intent.getStringExtra("line_data");

            // "0", or no type as start() allows, means plain text; anything else means JSON,
            // with role_name as a string array and line_data as a RoleLine array.
            if (TextUtils.isEmpty(typesOfLines) || typesOfLines.equals("0")) {

                // Plain text goes straight into the scroller; rolesList below is parsed only on
                // the JSON path.
                scrollTextView.setText(data);
                scrollTextView.setCharacterLines(false);

            } else {

                Type characterLinesType = new TypeToken<List<RoleLine>>() {
                }.getType();
                Type roleLinesType = new TypeToken<List<String>>() {
                }.getType();

                Gson gson = new Gson();
                List<String> rolesList = gson.fromJson(roleName, roleLinesType);
                // Malformed JSON makes Gson throw here, before any display settings below are
                // applied.
                List<RoleLine> characterLinesList = gson.fromJson(data, characterLinesType);

                scrollTextView.setCharacterLines(true);
                scrollTextView.setCharacterLinesBeans(characterLinesList);
            }
        }

        scrollTextView.setTextColor(Color.WHITE);
        // 30 and speed 1 match the field defaults, so the settings dialog and the remote's steps
        // start from the values actually shown.
        scrollTextView.setTextSize(30);
        scrollTextView.setResetOnFinish(true);
        scrollTextView.setSpeed(1);
        scrollTextView.setStep(5);
        // Three seconds of delay; the countdown view below is given the same value so both end
        // together.
        scrollTextView.setDelayStart(3);

        // Initialisation is asynchronous; onInit runs later with the result.
        mTextToSpeech = new TextToSpeech(this, this);

        scrollTextView.setScrollStatusListener(this);
        adCountDownView = findViewById(R.id.AdCountDownView);
        adCountDownView.setAdTime(scrollTextView.getDelayStart());
        adCountDownView.setEndCallBack(this);
        // Remote commands arrive from here on; onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver, new IntentFilter(BluetoothUtil.ACTION_BLUETOOTH_RECEIVE_DATA));
    }

    @Override
    public void animEnd() {
        adCountDownView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {

        if (view == scrollArea) {

            // The icon's visibility doubles as the paused flag: visible means the scroll and the page
            // turns are paused.
            if (scrollStateIcon.getVisibility() == View.GONE) {

                scrollStateIcon.setVisibility(View.VISIBLE);
                scrollTextView.pauseScroll();
                paginationTextView.stopAutoPlay();

            } else {

                scrollStateIcon.setVisibility(View.GONE);
                // Reapplying the current mode resumes the scroll in mode 0 and restarts timed page
                // turns in mode 2.
                showPageMode(pageMode);
            }

        } else if (view == backButton) {

            finish();

        } else if (view == rotateButton) {

            // Toggles from the current configuration, so a board first shown in landscape goes
            // back to portrait on the first tap.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLandscape = true;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLandscape = false;
            }

        } else if (view == mirrorButton) {

            // The flip waits for the next draw so it runs on the laid-out view with its current
            // height.
            rotateAfterLayout();

        } else if (view == lineButton) {

            if (referenceLineLayout.getVisibility() == View.GONE) {

                referenceLineLayout.setVisibility(View.VISIBLE);

            } else {

                referenceLineLayout.setVisibility(View.GONE);
            }

        } else if (view == paginationTextView) {

            // A tap on a shown page always turns to the next page, whether or not timed turns are
            // running.
            paginationTextView.nextPage();

        } else if (view == settingButton) {

            InscriptionDialogs.InscriptionSettingDialog settings = new InscriptionDialogs.InscriptionSettingDialog(getActivity());
            // Role lines are not paged (-1).
            settings.applySettings(fontSize, playSpeed, scrollTextView.getDelayStart(), paginationTextView.autoSecond, scrollTextView.isCharacterLines() ? -1 : pageMode);
            settings.setAiVoiceChecked(aiVoiceOn);
            settings.setListener(new InscriptionDialogs.InscriptionSettingListener() {

                @Override
                public void onFontColorChanged(Dialog2 dialog, String color) {
                    scrollTextView.setTextColors(color);
                }

                @Override
                public void onBackgroundColorChanged(Dialog2 dialog, String tag) {

                    // tag must be a string Color.parseColor accepts, such as "#000000"; any other
                    // value throws IllegalArgumentException.
                    backgroundLayout.setBackgroundColor(Color.parseColor(tag));
                    titleBar.setBackgroundColor(Color.parseColor(tag));
                }

                @Override
                public void onFontSizeChanged(int fontSize) {
                    setFontSize(fontSize);
                }

                @Override
                public void onPlaySpeedChanged(Dialog2 dialog, int playSpeed) {
                    setPlaySpeed(playSpeed);
                }

                @Override
                public void onPageModeChanged(Dialog2 dialog, int playbackMode) {
                    // A mode change always starts from the first page.
                    paginationTextView.setCurrentIndex(0);
                    showPageMode(playbackMode);
                }

                @Override
                public void onDelayedPlaybackChanged(Dialog2 dialog, int seconds) {
                    scrollTextView.setDelayStart(seconds);
                }

                @Override
                public void onDelayedPageChanged(Dialog2 dialog, int seconds) {
                    paginationTextView.setAutoSecond(seconds);
                }

                @Override
                public void onAiVoiceToggled(Dialog2 dialog, boolean aiVoiceCheck) {
                    aiVoiceOn = aiVoiceCheck;
                    onAiToggle();
                }

                @Override
                public void onLineItemChanged(Dialog2 dialog, LineInfo lineInfo, boolean isCharacterLines) {
                    showLine(false, lineInfo.getLineData(), null);
                    // Message 1 restarts the new line from the top without moving to the next
                    // cached line.
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onCharacterLinesChanged(Dialog2 dialog, List<RoleLine> lines, boolean isCharacterLines) {
                    showLine(true, null, lines);
                    handler.sendEmptyMessage(1);
                }

            }).show();
        }
    }

    /** Shows a plain or role line; the handler scrolls it from the top after the countdown. */
    private void showLine(boolean roles, String text, List<RoleLine> roleLines) {
        // Role lines force mode 0 below, so after showing one pageMode is 0 and the next plain
        // line scrolls too.
        scrollTextView.setCharacterLines(roles);
        if (roles) {
            scrollTextView.setCharacterLinesBeans(roleLines);
        } else {
            scrollTextView.setText(text);
        }
        if (pageMode != 0) {
            showPageMode(roles ? 0 : pageMode);
        }
    }

    /** 0 scrolls; 1 and 2 page the plain text to fit the scroll area, 2 turning a page at the page delay unless paused. */
    private void showPageMode(int mode) {
        // Stored here, so the dialog, the remote and the handler all see the mode last applied.
        pageMode = mode;
        // Timed turns stop on every call; mode 2 restarts them below only when not paused.
        paginationTextView.stopAutoPlay();
        paginationTextView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        scrollTextView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        if (mode == 0) {
            // Only resumes when the pause icon is hidden, so a paused board stays paused after a
            // mode change.
            if (scrollStateIcon.getVisibility() == View.GONE) {
                scrollTextView.resumeScroll();
            }
            return;
        }
        // The scroller is hidden in the page modes, so its scrolling is stopped.
        scrollTextView.releaseScroll();
        paginationTextView.setSize(fontSize);
        paginationTextView.setTextColor(scrollTextView.getCurrentTextColor());
        paginationTextView.setLines(scrollTextView.getText().toString());
        // Lines and characters per page from the scroll area: e.g. height 1200 with line height 40
        // gives 30 lines, width 1080 at text size 30 gives 36; Math.max keeps both at least 1
        // before layout, when the area still measures 0.
        paginationTextView.paginate(Math.max(1, scrollArea.getHeight() / paginationTextView.getLineHeight()),
                Math.max(1, (int) (scrollArea.getWidth() / paginationTextView.getPaint().getTextSize())));
        if (mode == 2 && scrollStateIcon.getVisibility() == View.GONE) {
            paginationTextView.startAutoPlay(paginationTextView.autoSecond);
        }
    }

    /**
     * Repaginates in the page modes because a page's capacity depends on the text size, then
     * reports the new size to the remote.
     */
    private void setFontSize(int size) {
        fontSize = size;
        scrollTextView.setTextSize(size);
        if (pageMode != 0) {
            showPageMode(pageMode);
        }
        onFontChange();
    }

    /**
     * Stores the speed for the dialog and the remote's steps, applies it and reports it.
     */
    private void setPlaySpeed(int speed) {
        playSpeed = speed;
        scrollTextView.setSpeed(speed);
        onSpeedChange();
    }

    /** Hands each remote command (a CODE_ frame) to the ControlListener method of the board in front. */
    public final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the board in front reacts, so a board further back in the stack ignores the
            // command; a missing payload is dropped because a switch on a null String throws
            // NullPointerException.
            if (AppManager.getInstance().getTopActivity() != InscriptionBoardActivity.this
                    || intent.getStringExtra(BluetoothUtil.EXTRA_DATA) == null) {
                return;
            }
            switch (intent.getStringExtra(BluetoothUtil.EXTRA_DATA)) {
                case ControlCodes.AI: onAi(); break;
                case ControlCodes.RESTART: onRestart(); break;
                case ControlCodes.UP: onUp(); break;
                case ControlCodes.DOWN: onDown(); break;
                case ControlCodes.LEFT: onLeft(); break;
                case ControlCodes.RIGHT: onRight(); break;
                case ControlCodes.PAUSE: pause(); break;
                case ControlCodes.RESUME: resume(); break;
                // Font steps are 2 and speed steps are 1 per remote press.
                case ControlCodes.FONT_UP: stepFontSize(2); break;
                case ControlCodes.FONT_DOWN: stepFontSize(-2); break;
                case ControlCodes.SPEED_UP: stepPlaySpeed(1); break;
                case ControlCodes.SPEED_DOWN: stepPlaySpeed(-1); break;
                case ControlCodes.CHECK: onCheck(); break;
                default: break;
            }
        }
    };

    /** A remote step within the settings dialog's 20 to 60; past either end the remote hears the limit. */
    private void stepFontSize(int step) {
        // e.g. at 60 a +2 step would give 62, so FONT_MAX is sent and the size stays; at 30 the
        // result 32 is applied.
        if (fontSize + step > 60 || fontSize + step < 20) {
            BluetoothUtil.getInstance().sendData(step > 0 ? ControlCodes.FONT_MAX : ControlCodes.FONT_MIN);
        } else {
            setFontSize(fontSize + step);
        }
    }

    /** A remote step within the settings dialog's 1 to 10; past either end the remote hears the limit. */
    private void stepPlaySpeed(int step) {
        // e.g. at speed 1 a -1 step would give 0, so SPEED_MIN is sent and the speed stays.
        if (playSpeed + step > 10 || playSpeed + step < 1) {
            BluetoothUtil.getInstance().sendData(step > 0 ? ControlCodes.SPEED_MAX : ControlCodes.SPEED_MIN);
        } else {
            setPlaySpeed(playSpeed + step);
        }
    }

    /** AI voice, as the settings' switch allows it: for a signed-in VIP only. */
    @Override
    public void onAi() {
        // An empty token (not signed in) or a VIP value other than 1 gets AI_BAN, and the AI voice
        // state does not change.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().getToken()) || UserInfoConfig.getInstance().getIsVip() != 1) {
            BluetoothUtil.getInstance().sendData(ControlCodes.AI_BAN);
            return;
        }
        aiVoiceOn = !aiVoiceOn;
        onAiToggle();
    }

    @Override
    public void onUp() {
        // Up and down on the remote page the same way as left and right.
        onLeft();
    }

    @Override
    public void onDown() {
        onRight();
    }

    /** The previous page in the page modes. */
    @Override
    public void onLeft() {
        if (pageMode != 0) {
            paginationTextView.previousPage();
        }
    }

    /** The next page in the page modes. */
    @Override
    public void onRight() {
        if (pageMode != 0) {
            paginationTextView.nextPage();
        }
    }

    /** Tells the remote whether the scroll plays or pauses. */
    @Override
    public void onScrollChange() {
        BluetoothUtil.getInstance().sendData(scrollStateIcon.getVisibility() == View.VISIBLE
                ? ControlCodes.SCROLL_PAUSING : ControlCodes.SCROLL_PLAYING);
    }

    @Override
    public void onRestart() {
        // Clears the paused flag so the handler's restart is not left paused, then reports
        // playing.
        scrollStateIcon.setVisibility(View.GONE);
        handler.sendEmptyMessage(1);
        onScrollChange();
    }

    @Override
    public void pause() {
        // Goes through the tap handler so the scroll and the timed turns stop together; when
        // already paused it does not toggle, so a repeated pause cannot resume.
        if (scrollStateIcon.getVisibility() == View.GONE) {
            onClick(scrollArea);
        }
        onScrollChange();
    }

    @Override
    public void resume() {
        // Only toggles when paused, so a repeated resume leaves playback running.
        if (scrollStateIcon.getVisibility() == View.VISIBLE) {
            onClick(scrollArea);
        }
        onScrollChange();
    }

    @Override
    public void onFontChange() {
        // The prefix followed by the size in decimal, e.g. the prefix then "32".
        BluetoothUtil.getInstance().sendData(ControlCodes.FONT_MESSAGE_PREFIX + fontSize);
    }

    @Override
    public void onSpeedChange() {
        BluetoothUtil.getInstance().sendData(ControlCodes.SPEED_MESSAGE_PREFIX + playSpeed);
    }

    /** The remote's question on opening: the play and AI voice states. */
    @Override
    public void onCheck() {
        onScrollChange();
        onAiToggle();
    }

    @Override
    public void onAiToggle() {
        BluetoothUtil.getInstance().sendData(aiVoiceOn ? ControlCodes.AI_ENABLE : ControlCodes.AI_DISABLE);
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollFinished() {

        // Message.obtain() leaves what at 0, which the handler treats as a finished pass that may
        // move to the next line.
        Message message = Message.obtain();
        handler.sendMessage(message);
    }

    @Override
    public void onScrollStop() {
    }

    @Override
    public void onConfigurationChanged(@org.jetbrains.annotations.NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; the layout is not changed here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 切换为横屏时执行相关操作
            timber.log.Timber.i("竖屏模式");

        } else {

            // 切换为竖屏时执行相关操作
            timber.log.Timber.i("横屏模式");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued restarts so the handler does not touch views after destroy, then stops
        // scroll and page timers, the receiver and the speech engine.
        handler.removeCallbacksAndMessages(null);
        scrollTextView.releaseScroll();
        paginationTextView.stopAutoPlay();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
        mTextToSpeech.shutdown();
    }

    @Override
    public void onInit(int status) {
        // When the engine fails to start, no language is set.
        if (status == TextToSpeech.SUCCESS) {

            int result = mTextToSpeech.setLanguage(Locale.CHINESE);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Toast.makeText(this, "无法使用", Toast.LENGTH_SHORT).show();

            } else { // 支持中文时将语言改为英语

                mTextToSpeech.setLanguage(Locale.US);
            }
        }
    }

    @Override
    public void run() {
        /*
         * public int speak (String text,int queueMode,HashMap<String, String> params)
         * 参数说明： text:文字内容，也就是要朗读的内容 queueMode：
         * TextToSpeech.QUEUE_FLUSH清空当前队列，并朗读新内容
         * TextToSpeech.QUEUE_ADD代表追加到当前队列，顺序执行
         * params：额外参数
         */

        scrollTextView.getText();

        // QUEUE_FLUSH drops anything still queued and speaks the fixed greeting at once.
        mTextToSpeech.speak("欢迎使用题词器", TextToSpeech.QUEUE_FLUSH, null);
    }

}
