/*
 * Plays one video, whose path arrives in the VIDEO_PATH intent extra, on a TextureView and lets
 * the user trim it, change its speed and volume, then export the result to the public DCIM folder.
 * The MediaPlayer is opened only once the texture surface exists. onPrepared records the whole
 * file as the first history entry and starts playback, and from then on a self-reposting handler
 * tick keeps the progress text, seek bar and track in step. Edits from the track container, speed
 * bar and volume bar change live fields, and confirmEdit snapshots those fields into cropHistory,
 * which the previous and next buttons walk as undo and redo. Export copies or crops the clip,
 * polls until cropping ends, optionally re-encodes speed and volume with an FFmpeg-syntax filter
 * command, and then asks the media scanner to index the file.
 */
package com.ralvifen.tele.ui.activity;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;

import com.aliyun.svideo.track.CropTrackContainer;
import com.aliyun.svideo.track.bean.MainVideoClipInfo;
import com.aliyun.svideo.track.inc.CropTrackListener;
import com.aliyun.svideosdk.common.struct.common.MediaType;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;
import com.aliyun.svideosdk.crop.impl.AliyunCropCreator;
import com.ralvifen.tele.ui.service.FloatingService;
import com.ralvifen.tele.widget.MarkedSeekBar;
import com.xq.tele.R;

import d.c.a.h_2;
import app.main.core.base.BaseActivity;
import speech.model.TimingSample;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 视频预览编辑页面
 * 支持视频裁剪、变速、音量调节、播放控制等功能
 */
public class PreviewVideoActivity extends BaseActivity
        implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener,
        Handler.Callback,
        CropCallback,
        CropTrackListener {

    public static final String TAG = "PreviewVideoActivity";

    // Tab 类型
    public static final int TAB_CROP = 0;
    public static final int TAB_SPEED = 1;
    public static final int TAB_VOLUME = 2;

    // 速度值数组（比如 0.5 = 0.5, 1.0 = 原速, 2.0 = 两倍速）
    public static final float[] SPEED_VALUES = {0.5f, 0.6f, 0.7f, 0.8f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    /**
     * Index 4 holds 1f in SPEED_VALUES, so it means no speed change; processAndSave compares
     * against it to decide whether re-encoding is needed.
     */
    public static final int DEFAULT_SPEED_INDEX = 4;  // 1.0 原速在数组中的位置
    public static final float DEFAULT_VOLUME = 1.0f;

    // Handler 消息类型
    public static final int MSG_PLAY_TICK = 1000;
    public static final int MSG_AUTO_PAUSE = 1001;
    public static final int MSG_WAIT_EXPORT = 1002;
    public static final int MSG_MODE_CHANGE = 1003;
    public static final int MSG_UPDATE_PROGRESS = 1004;
    public static final int MSG_SEEK_PREVIEW = 1005;

    /**
     * Holds a message code, not a tab index; toggleFullScreen and onClipTouchPosition branch on
     * whether it equals MSG_AUTO_PAUSE.
     */
    public int currentCropMode = MSG_MODE_CHANGE;

    // ==================== 视图组件 ====================
    // 页面标题栏
    public RelativeLayout videoTitleLayout;
    public TextView editTitleText;

    // 主布局
    public LinearLayout videoDispositionLayout;
    public FrameLayout videoContainer;
    public TextureView textureView;
    public ImageButton saveButton;

    // 媒体信息
    public TextView mediaInfoText;
    public ImageButton startButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ImageButton fullScreenButton;

    // Tab切换栏
    public LinearLayout cropTab;
    public LinearLayout speedTab;
    public LinearLayout volumeTab;

    // 全屏模式布局
    public RelativeLayout fullDispositionLayout;
    public SeekBar progressSeekbar;
    public TextView fullProgressText;
    public ImageButton fullPlayBtn;
    public ImageButton fullScreenBtn;

    // 右侧编辑菜单
    public RelativeLayout editMenuLayout;
    public ImageButton finishEditBtn;
    public RelativeLayout videoEditLayout;

    // 轨道编辑容器
    public CropTrackContainer trackContainer;

    // 速度调节面板
    public MarkedSeekBar speedSeekbar;
    public LinearLayout speedEditLayout;

    // 音量调节面板
    public SeekBar volumeSeekbar;
    public LinearLayout volumeEditLayout;

    // 编辑页遮罩层
    public View editMaskView;

    // ==================== 媒体相关 ====================
    public MediaPlayer mediaPlayer;
    public AliyunICrop cropper;           // 阿里云裁剪工具
    public CropParam cropParam;
    /**
     * The activity owns this file: onDestroy deletes it on exit, whether or not it was exported.
     */
    public String videoFilePath;           // 视频文件完整路径
    /**
     * Set to a new timestamped DCIM path on each export; the wait loop, processAndSave and onError
     * all act on the most recently set path.
     */
    public String outputFilePath;          // 导出文件路径

    // ==================== 播放控制相关 ====================
    public int videoWidth = 0;             // 视频宽度
    public int videoHeight = 0;            // 视频高度
    /**
     * The full source length from onPrepared. The clip fields are absolute positions within
     * 0..totalDuration, while the progress bars use positions relative to cropStartTime.
     */
    public int totalDuration = 0;          // 视频总时长（毫秒）
    /**
     * An index into SPEED_VALUES, not a speed; the speed bar's progress is used directly as this
     * index, so that bar's max must stay within 0..8.
     */
    public int speedIndex = DEFAULT_SPEED_INDEX;  // 当前速度索引
    /**
     * Volume bar progress divided by 100, e.g. progress 35 gives 0.35, applied to both channels.
     */
    public float currentVolume = DEFAULT_VOLUME;  // 当前音量

    // 全屏模式
    public boolean fullScreen = false;
    // 正在操作进度条
    public boolean isSeeking = false;
    // 正在播放
    public boolean isPlaying = false;
    // 需要从开始位置重新播放
    public boolean needReplayFromStart = false;
    // 正在编辑中
    public boolean isEditing = false;

    // ==================== 裁剪相关 ====================
    // 裁剪历史记录
    public ArrayList<TimingSample> cropHistory = new ArrayList<>();
    /**
     * The position in cropHistory of the record now in effect; entries after it are redo steps,
     * and confirmEdit discards them when it inserts a new record.
     */
    public int currentCropIndex = 0;
    /**
     * Absolute milliseconds, updated live by the track listener, so they can differ from the
     * current history record until confirmEdit stores them.
     */
    public long cropStartTime;         // 裁剪起始时间
    public long cropEndTime;           // 裁剪结束时间
    /**
     * The absolute target of the last seek, used to skip repeated or tiny seeks coming from the
     * track callbacks.
     */
    public long lastSeekPosition = 0;      // 上次 seek 的位置
    /**
     * True only between a successful startCrop and a crop completion, cancel or error callback;
     * MSG_WAIT_EXPORT keeps polling while it is set.
     */
    public boolean isExporting = false;    // 正在导出

    // 主线程消息处理（播放进度刷新、自动暂停、等待导出完成等）
    public Handler asyncHandler = new Handler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_video;
    }

    /**
     * Relies on the views found in initView. It wires the crop SDK, the player and the seek bar
     * listeners, but the file is not opened until the texture surface becomes available.
     */
    @Override
    public void initData() {
        // 获取传入的视频路径
        videoFilePath = getIntent().getStringExtra("VIDEO_PATH");

        // 初始化裁剪工具
        cropper = AliyunCropCreator.createCropInstance(this);
        cropper.setCropCallback(this);

        // 初始化播放器
        mediaPlayer = new MediaPlayer();
        // Runs when playback reaches the real end of the file. It pins the bar to the clip length
        // and flags the next play to seek back to cropStartTime; clips that end earlier are
        // stopped by updatePlayProgress instead.
        mediaPlayer.setOnCompletionListener(mp -> {
            Log.d(TAG, "播放完成");
            startButton.setImageResource(R.mipmap.play_icon_video);
            fullPlayBtn.setImageResource(R.mipmap.play_icon_video);
            progressSeekbar.setProgress((int) (cropEndTime - cropStartTime));
            isPlaying = false;
            needReplayFromStart = true;
        });

        // 设置监听器
        textureView.setSurfaceTextureListener(this);
        progressSeekbar.setOnSeekBarChangeListener(this);
        trackContainer.setListener(this);

        // 速度调节监听
        speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the SPEED_VALUES index, e.g. progress 8 selects 2f.
                // The current playback params are edited and reapplied, so only the speed changes.
                if (fromUser && mediaPlayer != null) {
                    speedIndex = progress;
                    mediaPlayer.setPlaybackParams(
                            mediaPlayer.getPlaybackParams().setSpeed(SPEED_VALUES[progress])
                    );
                    if (!isPlaying) {
                        togglePlaybackFromStatic();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses and flags a replay, so the first user change in onProgressChanged
                // restarts playback from the clip start at the new speed.
                isSeeking = true;
                needReplayFromStart = true;
                if (isPlaying) {
                    togglePlaybackFromStatic();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
            }
        });

        // 音量调节监听
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    // Progress 35 becomes 0.35. The same factor is used for both channels and
                    // later in the export volume filter.
                    currentVolume = progress / 100f;
                    mediaPlayer.setVolume(currentVolume, currentVolume);
                    if (!isPlaying) {
                        togglePlaybackFromStatic();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Unlike the speed bar, dragging the volume bar resumes playback without
                // restarting the clip, so the change is heard at the current position.
                isSeeking = true;
                if (!isPlaying) {
                    togglePlaybackFromStatic();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
            }
        });
    }

    /**
     * Must run before initData, which attaches listeners to these views; each click below just
     * forwards to one of the private actions.
     */
    @Override
    public void initView() {
        // 标题栏
        videoTitleLayout = findViewById(R.id.rl_video_title);
        editTitleText = findViewById(R.id.rl_editor_title);

        // 主布局
        videoDispositionLayout = findViewById(R.id.ll_video_disposition);
        videoContainer = findViewById(R.id.fl_video);
        textureView = findViewById(R.id.tv_video_preview);
        saveButton = findViewById(R.id.ib_video_save);

        // 媒体信息
        mediaInfoText = findViewById(R.id.tv_video_progress);
        startButton = findViewById(R.id.ib_video_play);
        prevButton = findViewById(R.id.ib_video_rollback);
        nextButton = findViewById(R.id.ib_video_forward);
        fullScreenButton = findViewById(R.id.ib_video_full_screen);

        // Tab切换栏
        cropTab = findViewById(R.id.ll_video_cropping);
        speedTab = findViewById(R.id.ll_video_shifting);
        volumeTab = findViewById(R.id.ll_video_volume);

        // 全屏模式布局
        fullDispositionLayout = findViewById(R.id.rl_full_disposition);
        progressSeekbar = findViewById(R.id.seek_bar);
        fullProgressText = findViewById(R.id.tv_video_progress2);
        fullPlayBtn = findViewById(R.id.ib_video_play2);
        fullScreenBtn = findViewById(R.id.ib_video_full_screen2);

        // 右侧编辑菜单
        editMenuLayout = findViewById(R.id.rl_right_video_menu);
        finishEditBtn = findViewById(R.id.ib_video_confirm_complete);
        videoEditLayout = findViewById(R.id.rl_video_edit);

        // 轨道编辑
        trackContainer = findViewById(R.id.tc_video_editing);

        // 速度调节
        speedSeekbar = findViewById(R.id.rate_seekbar);

        // 音量调节
        volumeSeekbar = findViewById(R.id.volume_seekbar);

        speedEditLayout = findViewById(R.id.ll_setting_rate);
        volumeEditLayout = findViewById(R.id.ll_setting_volume);

        // 遮罩
        editMaskView = findViewById(R.id.bg_mask);

        // 绑定点击事件
        startButton.setOnClickListener(v -> togglePlaybackFromStatic());
        fullPlayBtn.setOnClickListener(v -> togglePlaybackFromStatic());
        fullScreenButton.setOnClickListener(v -> toggleFullScreen());
        fullScreenBtn.setOnClickListener(v -> toggleFullScreen());
        saveButton.setOnClickListener(v -> exportVideo());
        finishEditBtn.setOnClickListener(v -> confirmEdit());
        prevButton.setOnClickListener(v -> switchToPreviousHistory());
        nextButton.setOnClickListener(v -> switchToNextHistory());
        cropTab.setOnClickListener(v -> switchEditMode(TAB_CROP));
        speedTab.setOnClickListener(v -> switchEditMode(TAB_SPEED));
        volumeTab.setOnClickListener(v -> switchEditMode(TAB_VOLUME));
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            // A self-reposting loop every 10 ms while playing. togglePlaybackFromStatic removes it
            // on pause, and a released (null) player ends it without reposting.
            case MSG_PLAY_TICK:
                // 定时更新播放进度
                if (mediaPlayer == null) return false;
                updatePlayProgress(true);
                asyncHandler.sendEmptyMessageDelayed(MSG_PLAY_TICK, 10);
                break;

            // Posted by updatePlayProgress at cropEndTime and by onClipTouchPosition; it pauses
            // only if still playing, so duplicate posts do nothing.
            case MSG_AUTO_PAUSE:
                // 播放到结束位置，自动暂停
                if (isPlaying) {
                    togglePlaybackFromStatic();
                }
                break;

            // Polls every 10 ms until isExporting clears. A file at outputFilePath then means
            // success; with no file (a failed crop start, or onError deleting it) only the mask is
            // hidden.
            case MSG_WAIT_EXPORT:
                // 等待导出完成
                if (isExporting) {
                    asyncHandler.sendEmptyMessageDelayed(MSG_WAIT_EXPORT, 10);
                } else if (new File(outputFilePath).exists()) {
                    processAndSave();  // 执行最终处理并保存到相册
                } else {
                    editMaskView.setVisibility(View.GONE);
                }
                break;

            // A full refresh including bar and track, queued by toggleFullScreen after the layout
            // switch.
            case MSG_UPDATE_PROGRESS:
                updatePlayProgress(true);
                break;

            // A text-only refresh for track touches, so the track position under the user's finger
            // is not overwritten.
            case MSG_SEEK_PREVIEW:
                // 拖动进度时重新预览
                updatePlayProgress(false);
                break;
        }
        return false;
    }

    // ==================== TextureView 回调 ====================

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // Surface 可用，设置视频源并准备播放
        Surface videoSurface = new Surface(surface);
        // Opening the file waits for the surface so frames have a target; preparation is
        // asynchronous and continues in onPrepared.
        mediaPlayer.setSurface(videoSurface);
        try {
            mediaPlayer.setDataSource(videoFilePath);
            mediaPlayer.setVolume(currentVolume, currentVolume);
            mediaPlayer.setOnPreparedListener(PreviewVideoActivity.this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        // Surface 尺寸变化
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Surface 销毁
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        // Surface 更新
    }

    // ==================== MediaPlayer 回调 ====================

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 媒体就绪，初始化参数
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        // updateVideoLayout needs both dimensions, so the texture is only sized once preparation
        // reports them.
        updateVideoLayout();

        // 获取总时长
        totalDuration = mp.getDuration();
        // The first clip spans the whole file. The history entry added below becomes record 0, so
        // currentCropIndex 0 points at it and there is nothing to undo yet.
        cropStartTime = 0;
        cropEndTime = totalDuration;

        // 初始化进度条最大值
        progressSeekbar.setMax(totalDuration);

        // 初始化裁剪历史
        cropHistory.add(new TimingSample(cropStartTime, cropEndTime, DEFAULT_SPEED_INDEX, DEFAULT_VOLUME));

        // 更新裁剪编辑器信息
        updateClipInfo();

        // 更新进度文本
        mediaInfoText.setText("00:00 / " + DateUtil.format(new Date(totalDuration), "mm:ss"));
        // Shows zero over the full length until the first tick replaces it with speed-adjusted
        // values.
        fullProgressText.setText("00:00 / " + DateUtil.format(new Date(totalDuration), "mm:ss"));

        // 自动开始播放
        togglePlaybackFromStatic();
    }

    // ==================== SeekBar 回调 ====================

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 用户手动拖动进度条
        if (fromUser && mediaPlayer != null) {
            // Progress is relative to cropStartTime. For example, with a clip from 10000 to 40000
            // ms, progress 5000 shows 00:05 / 00:30 and targets absolute 15000.
            long duration = cropEndTime - cropStartTime;
            mediaInfoText.setText(DateUtil.format(new Date(progress), "mm:ss")
                    + " / " + DateUtil.format(new Date(duration), "mm:ss"));
            fullProgressText.setText(DateUtil.format(new Date(progress), "mm:ss")
                    + " / " + DateUtil.format(new Date(duration), "mm:ss"));
            // Stored as an absolute position, matching how the track callbacks record it.
            lastSeekPosition = progress + cropStartTime;

            // 非拖动状态下直接跳转预览画面
            if (!isSeeking) {
                // Changes outside a touch drag seek at once; a drag seeks only once, on release,
                // in onStopTrackingTouch.
                mediaPlayer.seekTo((int) (cropStartTime + progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 开始拖动进度条
        isSeeking = true;
        // Pausing during the drag stops the tick from moving the bar under the finger.
        if (isPlaying) {
            togglePlaybackFromStatic();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 停止拖动进度条
        isSeeking = false;
        if (mediaPlayer != null) {
            // Converts the relative progress back to an absolute position before seeking, then
            // resumes playback.
            mediaPlayer.seekTo((int) (cropStartTime + seekBar.getProgress()));
            if (!isPlaying) {
                togglePlaybackFromStatic();
            }
        }
    }

    // ==================== 按钮点击事件 ====================

    /**
     * 开始/暂停播放
     */
    private void togglePlaybackFromStatic() {
        // isPlaying is the only record of player state, so a caller that forces it true gets the
        // pause branch. The play branch restarts from cropStartTime when needReplayFromStart is
        // set.
        if (isPlaying) {
            // 正在播放，改为暂停
            mediaPlayer.pause();
            isPlaying = false;
            asyncHandler.removeMessages(MSG_PLAY_TICK);
            startButton.setImageResource(R.mipmap.play_icon_video);
            fullPlayBtn.setImageResource(R.mipmap.play_icon_video);
        } else {
            // 暂停状态，改为开始播放
            if (needReplayFromStart) {
                mediaPlayer.seekTo((int) cropStartTime);
                needReplayFromStart = false;
            }
            mediaPlayer.start();
            // Removing before sending keeps a single tick chain; two chains would each repost and
            // double the refresh rate.
            asyncHandler.removeMessages(MSG_PLAY_TICK);
            asyncHandler.sendEmptyMessage(MSG_PLAY_TICK);
            isPlaying = true;
            startButton.setImageResource(R.mipmap.suspend_icon_video);
            fullPlayBtn.setImageResource(R.mipmap.suspend_icon_video);
        }
    }

    /**
     * 切换全屏/竖屏
     */
    private void toggleFullScreen() {
        fullScreen = !fullScreen;
        if (fullScreen) {
            // 进入全屏模式
            fullDispositionLayout.setVisibility(View.VISIBLE);
            videoTitleLayout.setVisibility(View.GONE);
            videoDispositionLayout.setVisibility(View.GONE);
        } else {
            // 退出全屏模式
            fullDispositionLayout.setVisibility(View.GONE);
            videoTitleLayout.setVisibility(View.VISIBLE);
            videoDispositionLayout.setVisibility(View.VISIBLE);
        }
        // The dimensions stay zero until onPrepared, so the texture is resized only once the video
        // size is known.
        if (videoWidth > 0 && videoHeight > 0) {
            updateVideoLayout();
        }
        // When currentCropMode equals MSG_AUTO_PAUSE, one full refresh is queued so the text and
        // bar that just became visible show the current position even while paused.
        if (currentCropMode == MSG_AUTO_PAUSE) {
            asyncHandler.removeMessages(MSG_UPDATE_PROGRESS);
            asyncHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * 保存视频（开始导出处理）
     */
    private void exportVideo() {
        // 检查权限
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 routes the answer to onRequestPermissionsResult, which calls
            // exportVideo again if permission is granted.
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }

        File videoFile = new File(videoFilePath);
        if (!videoFile.exists()) {
            Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // 生成输出文件名
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The output name is DCIM/VID_CROP plus a local yyyyMMdd_HHmmss stamp and .mp4.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // A range covering the whole file is copied without re-encoding; any trimmed range goes
        // through the crop SDK, which runs asynchronously.
        outputFilePath = dcimDir.getPath() + "/VID_CROP" + timeStamp + ".mp4";

        // 检查是否需要裁剪
        if (cropStartTime <= 0 && cropEndTime >= mediaPlayer.getDuration()) {
            // 范围为完整视频，直接复制
            FileUtil.copy(videoFilePath, outputFilePath, true);
        } else {
            // 执行裁剪
            startCrop(outputFilePath);
        }

        // For a copy or a failed crop start, isExporting is already false, so the first poll goes
        // straight to checking for the output file. The mask stays visible until the wait loop or
        // processAndSave hides it.
        asyncHandler.sendEmptyMessage(MSG_WAIT_EXPORT);
        editMaskView.setVisibility(View.VISIBLE);
    }

    /**
     * 播放下一个裁剪记录
     */
    private void switchToNextHistory() {
        // Redo: moves forward one record and applies it. For example, with size 3 and index 1 the
        // index becomes 2, and next is shown disabled because 3 < 3 fails.
        if (currentCropIndex + 1 < cropHistory.size()) {
            applyClip(cropHistory.get(++currentCropIndex));
            prevButton.setImageResource(R.mipmap.last_icon_pre);
            nextButton.setImageResource(currentCropIndex + 1 < cropHistory.size() ? R.mipmap.next_icon_pre : R.mipmap.next_icon_dis);
        }
    }

    /**
     * 播放上一个裁剪记录
     */
    private void switchToPreviousHistory() {
        // Undo: moving from index 1 to 0 disables previous because 0 > 0 fails; next is re-enabled
        // because a later record now exists.
        if (currentCropIndex > 0) {
            applyClip(cropHistory.get(--currentCropIndex));
            prevButton.setImageResource(currentCropIndex > 0 ? R.mipmap.last_icon_pre : R.mipmap.last_icon_dis);
            nextButton.setImageResource(R.mipmap.next_icon_pre);
        }
    }

    /**
     * 切换编辑模式
     */
    private void switchEditMode(int tab) {
        // Ignored while a panel is open, so at most one of the crop, speed or volume panels shows
        // at a time. A tab value outside 0..2 shows no panel but still enters editing mode.
        if (!isEditing) {
            switch (tab) {
                case TAB_CROP -> {
                    editTitleText.setText("视频裁剪");
                    trackContainer.setVisibility(View.VISIBLE);
                }
                case TAB_SPEED -> {
                    editTitleText.setText("视频变速");
                    speedEditLayout.setVisibility(View.VISIBLE);
                }
                case TAB_VOLUME -> {
                    editTitleText.setText("视频音量");
                    volumeEditLayout.setVisibility(View.VISIBLE);
                }
            }
            // 隐藏主界面其他元素
            videoTitleLayout.setVisibility(View.GONE);
            videoEditLayout.setVisibility(View.GONE);
            editMenuLayout.setVisibility(View.GONE);
            editTitleText.setVisibility(View.VISIBLE);
            finishEditBtn.setVisibility(View.VISIBLE);
            isEditing = true;
        }
    }

    /**
     * 显示主界面控制按钮
     */
    private void showMainControls() {
        videoTitleLayout.setVisibility(View.VISIBLE);
        videoEditLayout.setVisibility(View.VISIBLE);
        editMenuLayout.setVisibility(View.VISIBLE);
        editTitleText.setVisibility(View.GONE);
        finishEditBtn.setVisibility(View.GONE);
        trackContainer.setVisibility(View.GONE);
        speedEditLayout.setVisibility(View.GONE);
        volumeEditLayout.setVisibility(View.GONE);
        isEditing = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open edit panel without recording it; only confirmEdit adds a
        // history entry, though the live fields keep their edited values.
        if (isEditing) {
            showMainControls();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 确认编辑（应用裁剪/变速/音量设置）
     */
    private void confirmEdit() {
        // Snapshots the live fields. isSameAs compares the snapshot with the record in effect, and
        // an unchanged snapshot adds nothing.
        TimingSample newClip = new TimingSample(cropStartTime, cropEndTime, speedIndex, currentVolume);
        // 判断当前记录是否有变化
        if (!newClip.isSameAs(cropHistory.get(currentCropIndex))) {
            // Inserts after the current record and then truncates the rest. For example, [A,B,C]
            // at index 0 with a new D becomes [A,D,B,C] at index 1, and then [A,D].
            cropHistory.add(++currentCropIndex, newClip);
            // The full-screen bar now spans only the clip, e.g. a 10000..40000 ms range gives max
            // 30000.
            progressSeekbar.setMax((int) (cropEndTime - cropStartTime));

            // 切换到新记录后，如果后面还有记录，清空后面的历史
            if (cropHistory.size() > currentCropIndex + 1) {
                cropHistory.subList(currentCropIndex + 1, cropHistory.size()).clear();
            }

            // The new record is always the last one, so previous is enabled and next is disabled.
            prevButton.setImageResource(R.mipmap.last_icon_pre);
            nextButton.setImageResource(R.mipmap.next_icon_dis);
        }
        showMainControls();
    }

    /**
     * 最终处理并保存（变速、音量）
     */
    private void processAndSave() {
        // 如果没有变速和音量编辑，直接登记到相册
        if (speedIndex == DEFAULT_SPEED_INDEX && currentVolume == DEFAULT_VOLUME) {
            // Speed index 4 with volume 1.0 needs no re-encoding, so the copied or cropped file is
            // indexed as it is.
            saveToGallery(new File(outputFilePath));
            editMaskView.setVisibility(View.GONE);
            Toast.makeText(this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
            return;
        }

        // 有变速/音量编辑，使用 FFmpeg 处理
        String tempDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getPath();
        // The temp copy keeps the file name, e.g. /VID_CROP<stamp>.mp4, under the app's external
        // Movies directory. It serves as the command input so the result can be written back over
        // outputFilePath.
        String tempOutput = tempDir + outputFilePath.substring(outputFilePath.lastIndexOf("/"));

        // 复制到临时目录
        File tempFile = FileUtil.copy(outputFilePath, tempOutput, true);
        // If the copy failed, the unprocessed export is deleted so it does not stay in DCIM.
        if (!tempFile.exists()) {
            new File(outputFilePath).delete();
            editMaskView.setVisibility(View.GONE);
            Toast.makeText(this, "视频保存出现错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // 计算倍速和音量因子
        float ptsFactor = 1 / SPEED_VALUES[speedIndex];         // 画面时间因子（速度越快画面时间戳越小）
        float atempoFactor = SPEED_VALUES[speedIndex];          // 音频变速因子
        String atempoFilter = "atempo=" + atempoFactor;         // 音频变速滤镜

        // FFmpeg 执行变速、音量调节
        String[] ffmpegCmd = new String[]{
                "-y",
                "-i", tempOutput,
                "-filter_complex",
                "[0:v]setpts=" + ptsFactor + "*PTS[v];[0:a]" + atempoFilter + ",volume=" + currentVolume + "[a]",
                "-map", "[v]", "-map", "[a]",
                outputFilePath
        };

        // -y lets the output overwrite the existing outputFilePath. The filter graph reads stream
        // [0:a], so the input needs an audio track, and both mapped outputs come from the filters.
        h_2.a(ffmpegCmd, (code, status) -> {
            // Status 0 is treated as success and the result is indexed; any other status deletes
            // the output. In both cases the temp copy is removed and the mask hidden.
            if (status == 0) {
                Log.i(TAG, "视频处理成功");
                saveToGallery(new File(outputFilePath));
                Toast.makeText(this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "视频处理失败");
                new File(outputFilePath).delete();
                Toast.makeText(this, "视频处理失败", Toast.LENGTH_SHORT).show();
            }
            new File(tempOutput).delete();
            editMaskView.setVisibility(View.GONE);
        });
    }

    // ==================== 裁剪相关方法 ====================

    /**
     * 开始裁剪
     */
    private void startCrop(String outputPath) {
        if (isPlaying) {
            togglePlaybackFromStatic();
        }

        cropParam = new CropParam();
        // The output keeps the source size with a full-frame rect, so only time is trimmed.
        cropParam.setOutputWidth(videoWidth);
        cropParam.setOutputHeight(videoHeight);
        cropParam.setInputPath(videoFilePath);
        cropParam.setOutputPath(outputPath);
        cropParam.setStartTime(cropStartTime, TimeUnit.MILLISECONDS);
        cropParam.setEndTime(cropEndTime, TimeUnit.MILLISECONDS);
        cropParam.setMediaType(MediaType.ANY_VIDEO_TYPE);

        Rect cropRect = new Rect(0, 0, videoWidth, videoHeight);
        cropParam.setCropRect(cropRect);
        cropParam.setFrameRate(25);
        // 25 * 10 = 250 frames, which is one key frame every 10 s at the 25 fps set above.
        cropParam.setGop(25 * 10);
        cropParam.setVideoCodec(VideoCodecs.H264_HARDWARE);

        cropper.setCropParam(cropParam);
        cropper.setCropCallback(this);
        int result = cropper.startCrop();
        // On a negative result isExporting stays false, so the wait loop finds no output file and
        // only hides the mask.
        if (result < 0) {
            Log.d(TAG, "startCrop: 裁剪视频失败");
            return;
        }
        isExporting = true;
    }

    /**
     * 裁剪回调
     */
    @Override
    public void onComplete(long outputFileSize) {
        // Clearing the flag releases the MSG_WAIT_EXPORT poll, which then checks for the output
        // file.
        isExporting = false;
    }

    @Override
    public void onCancelComplete() {
        isExporting = false;
    }

    @Override
    public void onProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onError(final int errorCode) {
        Log.d(TAG, "crop failed : " + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Two error codes get specific toasts and any other code a generic one.
                switch (errorCode) {
                    case -20004002:
                        Toast.makeText(PreviewVideoActivity.this, "剪辑失败!媒体不支持的音频", Toast.LENGTH_SHORT).show();
                        break;
                    case -20004001:
                        Toast.makeText(PreviewVideoActivity.this, "剪辑失败!媒体不支持的视频", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(PreviewVideoActivity.this, "剪辑失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                setResult(RESULT_CANCELED, getIntent());
            }
        });
        // The part written before the error is deleted first, so the wait loop finds no output
        // to save.
        new File(outputFilePath).delete();
        isExporting = false;
    }

    // ==================== 轨道编辑器回调 ====================

    /**
     * 裁剪区间变化，更新起止时间
     */
    @Override
    public void onUpdateClipTime(long startTime, long endTime) {
        // Only the live range moves here; the history and the progress bar max change when
        // confirmEdit runs.
        cropStartTime = startTime;
        cropEndTime = endTime;
        Log.d(TAG, "onUpdateClipTime: cropStartTime = " + cropStartTime + ",cropEndTime = " + cropEndTime);
    }

    /**
     * 触摸轨道位置，预览对应画面
     */
    @Override
    public void onClipTouchPosition(long position) {
        Log.d(TAG, "onClipTouchPosition: " + position);
        if (currentCropMode != MSG_AUTO_PAUSE) {
            asyncHandler.sendEmptyMessage(MSG_AUTO_PAUSE);
        }
        if (isPlaying) {
            togglePlaybackFromStatic();
        }

        // 计算新位置
        long duration = cropEndTime - cropStartTime;
        // Clamps the relative position into the clip. For example, clip length 20000 with position
        // 25000 becomes 20000 and seeks to cropStartTime + 20000.
        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration;
        }
        // 防止重复 seek
        if (lastSeekPosition != position) {
            mediaPlayer.seekTo((int) (position + cropStartTime));
            lastSeekPosition = position + cropStartTime;
        }

        // 只刷新进度显示，不更新轨道进度
        asyncHandler.removeMessages(MSG_SEEK_PREVIEW);
        // Removing before sending collapses rapid touches into one pending text refresh.
        asyncHandler.sendEmptyMessage(MSG_SEEK_PREVIEW);
    }

    /**
     * 滑动裁剪轨道（同步播放位置）
     */
    @Override
    public void onScrollChangedTime(long seekTime) {
        if (isPlaying) {
            togglePlaybackFromStatic();
        }

        // seekTime is relative to the clip; adding cropStartTime gives the absolute player
        // position.
        long newPosition = seekTime + cropStartTime;

        // 回到起点或到达终点时直接 seek，其余情况变化超过 100ms 才 seek
        if (lastSeekPosition == 0 || newPosition != 0) {
            if (lastSeekPosition == totalDuration || newPosition != totalDuration) {
                if (Math.abs(newPosition - lastSeekPosition) > 100) {
                    mediaPlayer.seekTo((int) newPosition);
                    lastSeekPosition = newPosition;
                }
                return;
            }
        }
        mediaPlayer.seekTo((int) newPosition);
        lastSeekPosition = newPosition;
    }

    // ==================== 辅助方法 ====================

    /**
     * 更新播放进度显示
     * @param updateSeekBar 是否更新 SeekBar 进度
     */
    private void updatePlayProgress(boolean updateSeekBar) {
        // Returns quietly once the player has been released.
        if (mediaPlayer == null) return;

        long currentPos = mediaPlayer.getCurrentPosition();

        // 检查是否播放到结束位置
        if (currentPos >= cropEndTime) {
            // Reaching cropEndTime stops the tick and queues a pause instead of pausing inline;
            // the replay flag makes the next play restart at cropStartTime.
            needReplayFromStart = true;
            asyncHandler.removeMessages(MSG_PLAY_TICK);
            asyncHandler.sendEmptyMessage(MSG_AUTO_PAUSE);
            return;
        }

        // 计算相对位置
        currentPos -= cropStartTime;
        Log.d(TAG, "currentPlayPos:" + currentPos);
        // Displayed times are scaled by speed and floored to whole seconds. For example, a 90000
        // ms clip at 2f shows 00:45, and relative position 30000 shows 00:15.
        long duration = cropEndTime - cropStartTime;
        // 进度显示时长
        int displayDuration = (int) Math.floor(duration / 1000.0 / SPEED_VALUES[speedIndex]);
        // 当前进度时间
        int displayPosition = (int) Math.floor(currentPos / 1000.0 / SPEED_VALUES[speedIndex]);

        if (fullScreen) {
            // 全屏模式
            if (updateSeekBar) {
                // The value is relative because the bar's max is the clip length.
                progressSeekbar.setProgress((int) currentPos);
            }
            fullProgressText.setText(String.format("%02d:%02d / %02d:%02d",
                    displayPosition / 60, displayPosition % 60,
                    displayDuration / 60, displayDuration % 60));
        } else {
            // 竖屏模式
            mediaInfoText.setText(String.format("%02d:%02d / %02d:%02d",
                    displayPosition / 60, displayPosition % 60,
                    displayDuration / 60, displayDuration % 60));
            // 如果是裁剪模式，更新轨道进度
            if (updateSeekBar && trackContainer.getVisibility() == View.VISIBLE) {
                // Track progress is pushed only while the crop panel is visible and the caller
                // asked for updates, so MSG_SEEK_PREVIEW never fights a touch on the track.
                trackContainer.updatePlayProgress(currentPos, duration);
            }
        }
    }

    /**
     * 应用裁剪历史记录
     */
    private void applyClip(TimingSample clip) {
        // 更新裁剪时间
        cropStartTime = clip.getStartTime();
        cropEndTime = clip.getEndTime();
        // 更新速度
        speedIndex = clip.getCount();
        // 更新音量
        currentVolume = clip.getRatio();

        // 更新轨道编辑器信息
        updateClipInfo();
        // The track and the full-screen bar are rebuilt for the restored range before playback
        // state changes.
        progressSeekbar.setMax((int) (cropEndTime - cropStartTime));

        // 应用速度
        if (speedIndex != speedSeekbar.getProgress()) {
            speedSeekbar.setProgress(speedIndex);
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(SPEED_VALUES[speedIndex]));
            // Forcing isPlaying true when speed or volume changes makes the toggle below take its
            // pause branch even if playback had stopped; a playing video is paused in every case.
            isPlaying = true;
        }

        // 应用音量
        if (Math.round(currentVolume * 100) != volumeSeekbar.getProgress()) {
            volumeSeekbar.setProgress((int) (currentVolume * 100));
            mediaPlayer.setVolume(currentVolume, currentVolume);
            isPlaying = true;
        }

        if (isPlaying) {
            togglePlaybackFromStatic();
        }
        // The next play starts from the restored cropStartTime.
        needReplayFromStart = true;
    }

    /**
     * 更新轨道编辑器裁剪信息
     */
    private void updateClipInfo() {
        // The last argument is the clip length, e.g. a 10000..40000 range gives 30000.
        MainVideoClipInfo info = new MainVideoClipInfo(1, videoFilePath, cropStartTime, cropEndTime, cropEndTime - cropStartTime);
        trackContainer.setVideoData(info);
    }

    /**
     * 更新视频布局尺寸（根据视频比例和容器尺寸）
     */
    private void updateVideoLayout() {
        if (videoWidth <= 0 || videoHeight <= 0) return;

        // Posting defers the sizing until after the pending layout pass, so the container size
        // reflects any visibility change just made.
        videoContainer.post(new Runnable() {
            @Override
            public void run() {
                // Full screen fits the width: 1920x1080 in a 1080-wide container gives height 607.
                // Otherwise it fits the height: a 600-high container gives width 1066.
                if (fullScreen) {
                    // 全屏模式：按比例缩放
                    int height = (int) (videoContainer.getWidth() * ((float) videoHeight / videoWidth));
                    ViewGroup.LayoutParams lp = textureView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = height;
                    textureView.setLayoutParams(lp);
                } else {
                    // 竖屏模式：按比例缩放
                    int width = (int) (videoContainer.getHeight() * ((float) videoWidth / videoHeight));
                    ViewGroup.LayoutParams lp = textureView.getLayoutParams();
                    lp.width = width;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    textureView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * 释放 MediaPlayer 资源
     */
    private void releaseMediaPlayer() {
        // Nulling the field makes the handler tick and updatePlayProgress stop using the released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 保存到相册
     */
    private void saveToGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Asks the media scanner to index the file as video/mp4 so it shows in the gallery; no
        // completion callback is passed.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }

    // ==================== 生命周期回调 ====================

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cropper != null) {
            cropper.dispose();
            cropper = null;
        }

        // 删除传入的视频文件
        if (videoFilePath != null) {
            // The input file is deleted on exit, so whoever passes VIDEO_PATH must supply a file
            // this activity may remove.
            File file = new File(videoFilePath);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (!deleted) {
                    Log.e(TAG, "Failed to delete video file: " + videoFilePath);
                }
            }
        }

        // 释放媒体播放器资源
        releaseMediaPlayer();

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service entry; the broadcast is sent once for
        // each entry matching FloatingService.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (FloatingService.class.getName().equals(info.service.getClassName())) {
                // 通知悬浮窗服务缩小大悬浮窗
                Intent narrowIntent = new Intent("com.ralvifen.tele.ACTION_NARROW_BIG_FLOATING");
                sendBroadcast(narrowIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the storage request from exportVideo. A grant retries the export; a denial
        // shows a toast instead.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                exportVideo();
            } else {
                Toast.makeText(this, "需要存储权限才能保存到相册", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
