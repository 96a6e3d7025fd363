/*
 * A full-screen camera screen that shows a live preview from one camera2 device and records it to
 * an MP4 file with MediaRecorder, with pause and resume, a running timer and taps that change
 * quality, aspect ratio and lens. Control starts when the TextureView's surface becomes available:
 * setupCamera picks the lens and video size, openCamera opens the device, and the state callback
 * builds a preview-only capture session. Starting a recording replaces that session with one that
 * feeds both the preview and the recorder's surface, and stopping closes the camera and hands the
 * file path to PreviewVideoActivity. The fields cameraId, previewSize, cameraDevice,
 * captureSession and mediaRecorder are shared by all these steps and the camera callbacks, so
 * setupCamera must run before each open of the camera.
 */
package com.ralvifen.tele.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import cn.hutool.core.date.DateUtil;

import com.ralvifen.tele.ui.service.FloatingService;
import com.xq.tele.R;

import app.main.core.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class RecordVideoActivity extends BaseActivity {
    /**
     * Stays null until setupCamera stores the first back-facing lens it finds; after that it is
     * kept, and only the lens-switch tap replaces it.
     */
    public String cameraId;
    /**
     * Chosen by chooseVideoSize from the recorder's supported sizes and used both as the preview
     * buffer size and as the recorded video size, so preview and file share one resolution.
     */
    public Size previewSize;
    public CaptureRequest.Builder previewRequestBuilder;
    public CameraCaptureSession captureSession;
    public CameraDevice cameraDevice;
    public CameraManager cameraManager;
    public Handler backgroundHandler;

    /**
     * Lets onResume skip the first resume, because the first open of the camera comes from the
     * surface listener once the texture exists.
     */
    public boolean firstResume = true;
    public boolean recording = false;
    public boolean paused = false;
    /**
     * Holds elapsedRealtime at record start, moved forward by each pause's length, so that now
     * minus this value is the active recording time shown by the timer and checked against the
     * one-second minimum.
     */
    public long elapsedBase = 0;
    /**
     * The elapsedRealtime at which the current pause began; togglePause reads it on resume.
     */
    public long pauseStart = 0;
    /**
     * Created without a looper argument, so it runs timerRunnable on the thread that builds the
     * activity, where touching the chronometer is allowed.
     */
    public Handler timerHandler = new Handler();

    public MediaRecorder mediaRecorder;
    public String outputPath;

    //UI
    public TextureView previewTexture;
    public LinearLayout settingLayout;
    public LinearLayout qualityLayout;
    public LinearLayout sizeLayout;
    public LinearLayout overturnLayout;
    public ImageView qualityIcon;
    public ImageView sizeIcon;
    public ImageView overturnIcon;
    public TextView qualityText;
    public TextView sizeText;
    public TextView overturnText;
    public Chronometer chronometer;
    public ImageButton checkButton;
    public ImageButton suspendButton;
    public TextView toastText;

    //Config
    public int qualityIndex = 0;
    public int sizeIndex = 0;
    /**
     * Set by the quality and size taps and cleared 800 ms later, so taps in that window are
     * ignored and the camera is not reopened again while a reopen is in flight.
     */
    public boolean optionBusy = false;

    // 视频质量（高度）
    public static final int QUALITY_1080P = 0;
    public static final int QUALITY_720P = 1;
    public static final int QUALITY_480P = 2;
    // 视频尺寸（宽高比）
    public static final int SIZE_FULL = 0;
    public static final int SIZE_16_9 = 1;
    public static final int SIZE_4_3 = 2;

    /**
     * Icons stay highlighted for this delay, while the toast text and the busy lock last twice as
     * long.
     */
    public static final int ICON_DELAY_MS = 400;
    public static final long MAX_RECORD_DURATION_MS = 60 * 60 * 1000;
    public static final SparseIntArray ORIENTATION_MAP = new SparseIntArray();

    static {
        ORIENTATION_MAP.append(Surface.ROTATION_0, 90);
        ORIENTATION_MAP.append(Surface.ROTATION_90, 0);
        ORIENTATION_MAP.append(Surface.ROTATION_180, 270);
        ORIENTATION_MAP.append(Surface.ROTATION_270, 180);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_video;
    }

    @Override
    public void initView() {
        //id绑定
        previewTexture = findViewById(R.id.texture_view);
        settingLayout = findViewById(R.id.ll_video_setting);
        qualityLayout = findViewById(R.id.ll_video_quality);
        sizeLayout = findViewById(R.id.ll_video_size);
        overturnLayout = findViewById(R.id.ll_video_overturn);
        qualityIcon = findViewById(R.id.im_video_quality);
        sizeIcon = findViewById(R.id.im_video_size);
        overturnIcon = findViewById(R.id.im_video_overturn);
        qualityText = findViewById(R.id.tv_video_quality);
        sizeText = findViewById(R.id.tv_video_size);
        overturnText = findViewById(R.id.tv_video_overturn);
        chronometer = findViewById(R.id.chronometer);
        checkButton = findViewById(R.id.ib_video_check);
        suspendButton = findViewById(R.id.ib_video_suspend);
        toastText = findViewById(R.id.tv_setting_toast);

        setOnClickListener(qualityLayout, sizeLayout, overturnLayout, checkButton, suspendButton);
    }

    /**
     * Must run before openCamera: the preview and the recorder both read the cameraId and
     * previewSize it sets. A failed camera query only logs, leaving the earlier values in place.
     */
    private void setupCamera() {
        try {
            // 选择后置摄像头
            if (cameraId == null) {
                // Only runs while no lens is chosen yet, so a lens picked by the switch tap
                // survives later calls made by the quality and size taps.
                for (String id : cameraManager.getCameraIdList()) {
                    CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
                    Integer f = c.get(CameraCharacteristics.LENS_FACING);
                    if (f != null && f == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = id;
                        break;
                    }
                }
            }
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Sizes the camera can deliver to a MediaRecorder surface, so the chosen size is one
            // the recorder can take.
            Size[] mp4Sizes = map.getOutputSizes(MediaRecorder.class);

            // 根据质量设置选择视频尺寸
            previewSize = chooseVideoSize(mp4Sizes);

            //设置previewTexture的长宽比例
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            ViewGroup.LayoutParams params = previewTexture.getLayoutParams();
            params.width = metrics.widthPixels;
            // Heights use integer division before multiplying: a 1080-pixel-wide screen gives 1080
            // / 9 * 16 = 1920 for 16:9 and 1080 / 3 * 4 = 1440 for 4:3, while full mode takes the
            // whole screen height.
            switch (sizeIndex) {
                case SIZE_FULL:
                    params.height = metrics.heightPixels;
                    break;
                case SIZE_16_9:
                    params.height = metrics.widthPixels / 9 * 16;
                    break;
                case SIZE_4_3:
                    params.height = metrics.widthPixels / 3 * 4;
                    break;
            }
            previewTexture.setLayoutParams(params);
        } catch (CameraAccessException e) {
            Log.e("VideoRecorder", "setupCamera failed: " + e.getMessage());
        }
    }

    // 根据目标分辨率选择一个在 mp4Sizes 中可用的尺寸
    private Size chooseVideoSize(Size[] mp4Sizes) {
        // Turns the quality choice into a target height and the size choice into a target width,
        // then scans the supported sizes in their given order. For 720P at 16:9 the target is 1280
        // x 720: an exact 1280 x 720 wins, otherwise the first size smaller in both sides whose
        // height-to-width ratio is within 0.01 of 0.5625.
        int targetHeight, targetWidth = 0;
        switch (qualityIndex) {
            case QUALITY_1080P:
                targetHeight = 1080;
                break;
            case QUALITY_720P:
                targetHeight = 720;
                break;
            case QUALITY_480P:
                targetHeight = 480;
                break;
            default:
                targetHeight = 480;
        }
        switch (sizeIndex) {
            case SIZE_FULL:
                WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics d = new DisplayMetrics();
                w.getDefaultDisplay().getRealMetrics(d);
                // Full mode follows the screen's long-to-short ratio: on a 2400 x 1080 screen,
                // 720P gives round(720 * 2400 / 1080) = 1600.
                targetWidth = (int) Math.round(targetHeight * ((double) d.heightPixels / (double) d.widthPixels));
                break;
            case SIZE_16_9:
                targetWidth = (int) Math.round(targetHeight * ((double) 16 / (double) 9));
                break;
            case SIZE_4_3:
                targetWidth = (int) Math.round(targetHeight * ((double) 4 / (double) 3));
                break;
        }
        // An odd target width is bumped up by one, so the width compared against the supported
        // sizes is always even.
        if (targetWidth % 2 != 0) {
            targetWidth++;
        }

        // The first entry that passes either test is returned, so a smaller same-ratio size found
        // early in the array beats an exact match found later.
        for (Size s : mp4Sizes) {
            //全分辨率判断
            if (s.getHeight() == targetHeight && s.getWidth() == targetWidth) {
                return s;
            }
            //可使用分辨率判断
            if (s.getHeight() < targetHeight && s.getWidth() < targetWidth
                    && Math.abs((float) s.getHeight() / s.getWidth() - (float) targetHeight / targetWidth) < 0.01f) {
                return s;
            }
        }
        // With no exact or same-ratio smaller size, the first supported size is used whatever its
        // ratio; an empty array would throw here.
        return mp4Sizes[0];
    }

    /**
     * Without the camera permission nothing happens and no callback fires, so the preview stays
     * blank. On success, cameraStateCallback continues on the given handler.
     */
    private void openCamera() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            Log.e("VideoRecorder", "openCamera failed: " + e.getMessage());
        }
    }

    /**
     * The session is closed before the device it belongs to. Both fields are nulled so later
     * checks, such as onResume's reopen and startRecording's guard, see the camera as closed.
     */
    private void closeCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /**
     * Closes only the session and keeps the device open, so startRecording can build a new session
     * on the same device.
     */
    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Device-level callbacks: opening leads straight to building the preview session, while
     * disconnect or error just close the device and clear the field.
     */
    public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            createCameraPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Only the device is closed here; a session that was open is left in captureSession.
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }
    };

    public final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int w, int h) {
            // Order matters: setupCamera must fill cameraId and previewSize before openCamera uses
            // the id and the open callback uses the size.
            setupCamera();
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int w, int h) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Builds the preview-only session: one Surface over the TextureView, a preview request
     * targeting it, and a repeating request once the session is configured.
     */
    private void createCameraPreview() {
        try {
            SurfaceTexture texture = previewTexture.getSurfaceTexture();
            // Sets the camera output buffer to the chosen video size, so the preview frames match
            // what will be recorded.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);

            //创建预览请求
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);

            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device can be closed by a pause or a lens switch while the session is
                    // being configured; in that case the session is not stored and no request is
                    // sent.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        session.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                    } catch (CameraAccessException e) {
                        Log.e("VideoRecorder", "createCameraPreview failed: " + e.getMessage());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Toast.makeText(getContext(), "Configuration failed", Toast.LENGTH_SHORT).show();
                }
            }, backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e("VideoRecorder", "createCameraPreview failed: " + e.getMessage());
        }
    }

    /**
     * MediaRecorder needs its calls in this order: sources first, then the output format, then
     * encoders, file, size, bit rate and frame rate, and prepare last. The video is encoded at 10
     * Mbit/s and 30 fps with AAC audio from the microphone.
     */
    private void prepareRecorder() throws IOException, CameraAccessException {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        int bitRate = 10000000;
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        File album = createOutputFile();
        outputPath = album.getAbsolutePath();
        mediaRecorder.setOutputFile(outputPath);
        mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(30);

        // The rotation tag written into the file is 270 degrees for a front-facing lens and 90 for
        // any other, the camera's orientation is not read.
        CameraCharacteristics c = cameraManager.getCameraCharacteristics(cameraId);
        Integer f = c.get(CameraCharacteristics.LENS_FACING);
        boolean front = f != null && f == CameraCharacteristics.LENS_FACING_FRONT;
        int orientationHint = front ? 270 : 90;
        mediaRecorder.setOrientationHint(orientationHint);
        mediaRecorder.prepare();
    }

    private File createOutputFile() throws IOException {
        // 以时间戳命名视频文件
        String fileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
        File dir = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return new File(dir, fileName);
    }

    /**
     * Does nothing while already recording or with no open device. The session swap is
     * asynchronous: recording only begins once the new session is configured, and a failure before
     * that releases the recorder, which onClick sees as a null mediaRecorder.
     */
    private void startRecording() {
        if (recording || cameraDevice == null) {
            return;
        }
        try {
            // The preview-only session is closed before a new one is built with both surfaces.
            closeSession();
            mediaRecorder = new MediaRecorder();
            prepareRecorder();

            SurfaceTexture texture = previewTexture.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(texture);
            // The recorder's input surface only exists after prepare, which is why prepareRecorder
            // runs first.
            Surface recorderSurface = mediaRecorder.getSurface();

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewRequestBuilder.addTarget(previewSurface);
            previewRequestBuilder.addTarget(recorderSurface);

            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            captureSession = session;
                            try {
                                session.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                                // The repeating request is sent before the recorder starts, so
                                // frames are already flowing into its surface; the clock and timer
                                // start at the same moment.
                                mediaRecorder.start();
                                elapsedBase = SystemClock.elapsedRealtime();
                                timerHandler.post(timerRunnable);
                                recording = true;
                            } catch (CameraAccessException e) {
                                Log.e("VideoRecorder", "startRecording failed: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Toast.makeText(getContext(), "开始录制失败", Toast.LENGTH_SHORT).show();
                            Log.e("VideoRecorder", "startRecording failed: " + session.toString());
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IOException e) {
            Log.e("VideoRecorder", "startRecording failed: " + e.getMessage());
            // Releasing here sets mediaRecorder to null, which onClick uses to leave the screen
            // unchanged.
            releaseRecorder();
        }
    }

    private void stopRecording() {
        // 最短录制1秒
        if (!recording || SystemClock.elapsedRealtime() - elapsedBase < 1000) {
            return;
        }
        try {
            mediaRecorder.stop();
            elapsedBase = 0;
            pauseStart = 0;
            timerHandler.removeCallbacks(timerRunnable);
            // 悬浮窗服务运行时通知其缩小
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only when the floating service appears among running services is the narrow
            // broadcast sent; the path of the new file goes to PreviewVideoActivity as VIDEO_PATH.
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                if (FloatingService.class.getName().equals(info.service.getClassName())) {
                    sendBroadcast(new Intent("com.ralvifen.tele.ACTION_NARROW_FLOATING"));
                }
            }
            Intent intent = new Intent(getContext(), PreviewVideoActivity.class);
            intent.putExtra("VIDEO_PATH", outputPath);
            startActivity(intent);
        } catch (IllegalStateException e) {
            Log.e("VideoRecorder", "stop() failed: " + e.getMessage());
        } finally {
            // Whether stop succeeded or threw, the camera is closed and the recorder released; the
            // camera is opened again by onResume when this screen returns.
            closeCamera();
            releaseRecorder();
            recording = false;
        }
    }

    /**
     * Reads paused after onClick has already flipped it: true means this tap pauses, false means
     * it resumes. Pausing stops the repeating request and the recorder and freezes the timer;
     * resuming restarts all three.
     */
    private void togglePause() {
        if (!recording) {
            return;
        }
        try {
            if (paused) {
                captureSession.stopRepeating();
                mediaRecorder.pause();
                pauseStart = SystemClock.elapsedRealtime();
                timerHandler.removeCallbacks(timerRunnable);
            } else {
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                mediaRecorder.resume();
                // The pause length is added to the base so paused time is not counted: start at
                // 10,000 ms, pause at 15,000, resume at 20,000 gives base 15,000, and at 22,000
                // the timer shows 7,000 ms as 00:07.
                elapsedBase += SystemClock.elapsedRealtime() - pauseStart;
                timerHandler.post(timerRunnable);
            }
        } catch (IllegalStateException e) {
            Log.e("VideoRecorder", "pause() failed: " + e.getMessage());
        } catch (CameraAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows active time as minutes and seconds and reschedules itself every 100 ms until a
            // pause or stop removes it.
            long elapsed = SystemClock.elapsedRealtime() - elapsedBase;
            chronometer.setText(DateUtil.format(new Date(elapsed), "mm:ss"));
            timerHandler.postDelayed(this, 100);
        }
    };

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset to its idle state before its resources are released, and the
            // field is cleared so a later release is skipped.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_video_check: {
                if (!recording) {
                    // A start that made no recorder (no open camera, or prepare failed) leaves the
                    // screen and the flag as they were.
                    startRecording();
                    if (mediaRecorder == null) break;
                    settingLayout.setVisibility(View.GONE);
                    suspendButton.setVisibility(View.VISIBLE);
                    chronometer.setVisibility(View.VISIBLE);
                    checkButton.setImageResource(R.mipmap.end_btn_capture);
                    // The flag is set here as soon as the recorder exists, before the session
                    // callback also sets it once recording really begins.
                    recording = true;
                } else {
                    // Same one-second minimum as stopRecording, checked first so the controls are
                    // not switched back while the stop would be ignored.
                    if (SystemClock.elapsedRealtime() - elapsedBase < 1000) break;
                    settingLayout.setVisibility(View.VISIBLE);
                    suspendButton.setVisibility(View.GONE);
                    chronometer.setVisibility(View.GONE);
                    checkButton.setImageResource(R.mipmap.transcribe_btn_capture);
                    stopRecording();
                    recording = false;
                    paused = false;
                }
                break;
            }
            case R.id.ib_video_suspend: {
                // The icon is picked from the state before the flip: tapping while running shows
                // the play icon, tapping while paused shows the suspend icon.
                suspendButton.setImageResource(paused ? R.mipmap.suspend_btn_capture : R.mipmap.play_btn_capture);
                paused = !paused;
                togglePause();
                break;
            }
            case R.id.ll_video_quality: {
                if (!optionBusy) {
                    optionBusy = true;
                    qualityIcon.setImageResource(R.mipmap.quality_icon_sel);
                    qualityText.setTextColor(Color.parseColor("#FFBF1B"));
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            qualityIcon.setImageResource(R.mipmap.quality_icon);
                            qualityText.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }, ICON_DELAY_MS);
                    // Cycles 1080P, 720P, 480P and back to 1080P.
                    if (qualityIndex != QUALITY_480P) {
                        qualityIndex++;
                    } else {
                        qualityIndex = QUALITY_1080P;
                    }
                    switch (qualityIndex) {
                        case QUALITY_1080P:
                            toastText.setText("画质 1080P");
                            toastText.setVisibility(View.VISIBLE);
                            break;
                        case QUALITY_720P:
                            toastText.setText("画质 720P");
                            toastText.setVisibility(View.VISIBLE);
                            break;
                        case QUALITY_480P:
                            toastText.setText("画质 480P");
                            toastText.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The new size is chosen before the camera is reopened, so the open callback
                    // builds the preview with the new previewSize and the TextureView gets its new
                    // height.
                    setupCamera();
                    closeCamera();
                    openCamera();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastText.setVisibility(View.GONE);
                            optionBusy = false;
                        }
                    }, ICON_DELAY_MS * 2);
                }
                break;
            }
            case R.id.ll_video_size: {
                if (!optionBusy) {
                    optionBusy = true;
                    sizeIcon.setImageResource(R.mipmap.size_icon_sel);
                    sizeText.setTextColor(Color.parseColor("#FFBF1B"));
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sizeIcon.setImageResource(R.mipmap.size_icon);
                            sizeText.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    }, ICON_DELAY_MS);
                    // Cycles full screen, 16:9, 4:3 and back to full screen.
                    if (sizeIndex != SIZE_4_3) {
                        sizeIndex++;
                    } else {
                        sizeIndex = SIZE_FULL;
                    }
                    toastText.setVisibility(View.VISIBLE);
                    switch (sizeIndex) {
                        case SIZE_FULL:
                            toastText.setText("尺寸 全屏");
                            break;
                        case SIZE_16_9:
                            toastText.setText("尺寸 16:9");
                            break;
                        case SIZE_4_3:
                            toastText.setText("尺寸 4:3");
                            break;
                    }
                    setupCamera();
                    closeCamera();
                    openCamera();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastText.setVisibility(View.GONE);
                            optionBusy = false;
                        }
                    }, ICON_DELAY_MS * 2);
                }
                break;
            }
            case R.id.ll_video_overturn: {
                overturnIcon.setImageResource(R.mipmap.overturn_icon_sel);
                overturnText.setTextColor(Color.parseColor("#FFBF1B"));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        overturnIcon.setImageResource(R.mipmap.overturn_icon);
                        overturnText.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }, ICON_DELAY_MS);
                try {
                    String[] idList = cameraManager.getCameraIdList();
                    // With fewer than two cameras, a toast is shown and the handler returns with
                    // the current lens kept open.
                    if (idList.length < 2) {
                        Toast.makeText(this, "未检测到其他摄像头", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String nextId = cameraId;
                    // Takes the first id that differs from the current one in list order; with ids
                    // 0, 1 and 2 the choice alternates between 0 and 1.
                    for (String id : idList) {
                        if (!id.equals(cameraId)) {
                            nextId = id;
                            break;
                        }
                    }
                    cameraId = nextId;
                    closeCamera();
                    // The video size is chosen again from the sizes the new lens offers.
                    setupCamera();
                    // The preview is mirrored horizontally when the id is "1" and shown as is for
                    // any other id; this only flips the view, not the recorded file.
                    previewTexture.setScaleX(cameraId.equals("1") ? -1.0f : 1.0f);
                    openCamera();
                } catch (CameraAccessException e) {
                    Log.e("VideoRecorder", "切换镜头失败: " + e.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void initData() {
        // The listener is set here so that setupCamera and openCamera run once the texture becomes
        // available; cameraManager is assigned right after, before that callback can run on the
        // main thread.
        previewTexture.setSurfaceTextureListener(surfaceListener);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder is released if still present, the floating window is told to close, and the
        // camera is shut.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        sendBroadcast(new Intent("com.ralvifen.tele.ACTION_CLOSE_FLOATING"));
        closeCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is closed on every pause, including when PreviewVideoActivity opens over this
        // screen.
        closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens only after the first resume and only when no device is open, reusing the
        // cameraId and previewSize already chosen.
        if (!firstResume && cameraDevice == null) {
            openCamera();
        }
        firstResume = false;
    }

}
