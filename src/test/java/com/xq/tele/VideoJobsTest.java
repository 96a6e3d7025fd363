/*
 * Robolectric tests for recording with the floating prompter and for previewing, editing and
 * saving the result. Cameras are registered through the CameraManager shadow with a chosen lens
 * facing and output sizes. The recorder helper grants permissions, builds the recording screen and
 * hands it a surface texture so it opens the camera. Preview tests make a short real clip with
 * ffmpeg, register its duration with the player shadow, and drive speed, volume, trim, undo, redo
 * and save through clicks and synthesized touches. The SpeedPlayer shadow keeps playback params so
 * speed changes can be read back, and ffmpeg and ffprobe must be on the path.
 */
package com.xq.tele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Size;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;
import com.ralvifen.tele.ui.activity.HomeActivity;
import com.ralvifen.tele.ui.activity.PreviewVideoActivity;
import com.ralvifen.tele.ui.activity.RecordVideoActivity;
import com.ralvifen.tele.ui.service.FloatingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import app.home.fragment.LineFragment;
import cn.hutool.core.io.FileUtil;

/** Issue 12: record a video with the floating prompter (J13), preview, edit and save it (J14). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoJobsTest.SpeedPlayer.class)
public class VideoJobsTest {
    /** The device player's playback speed, which Robolectric's player leaves out. */
    @Implements(MediaPlayer.class)
    public static class SpeedPlayer extends ShadowMediaPlayer {
        /**
         * Each set replaces this object whole, so a later get returns exactly what the app last
         * passed in.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        /**
         * Routes MediaPlayer.setPlaybackParams here, so speed changes are stored rather than lost.
         */
        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }
    }

    /**
     * A new folder per test, removed after it; the preview clip is written into it.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by ms and runs each task that falls due, so delayed posts
     * such as hold timers execute.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers camera id with the CameraManager shadow, giving its lens facing and a stream
     * configuration map whose output sizes are the given ones; the screen chooses its preview and
     * recording sizes from these.
     */
    private void camera(String id, int facing, Size... sizes) {
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(cc);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : sizes) map.addOutputSize(size);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, cc);
    }

    /** The recorder screen once its texture is ready, on a back lens offering these sizes. */
    private ActivityController<RecordVideoActivity> recorder(Intent intent, Size... sizes) {
        // Granted before setup so the screen's permission check during creation passes and it goes
        // on to open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        camera("0", CameraCharacteristics.LENS_FACING_BACK, sizes);
        ActivityController<RecordVideoActivity> c = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup();
        RecordVideoActivity a = c.get();
        // A null handler means the calling thread's looper on a device; the camera shadow needs it named.
        a.backgroundHandler = new Handler(Looper.getMainLooper());
        SurfaceTexture texture = new SurfaceTexture(0);
        a.previewTexture.setSurfaceTexture(texture);
        // Calling the listener directly reports a 1080x1920 surface, which starts the camera;
        // idling then runs the camera and session callbacks posted to the main looper.
        a.previewTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        idle();
        return c;
    }

    @Test
    public void j13RecordFromALineWithTheFloatingPrompter() {
        // Overlay permission is granted so the floating prompter can be started from the line's
        // button.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        LineFragment lines = (LineFragment) home.pagerAdapter.getItem(0);
        // findViewByPosition needs row 0 already laid out, which the idle before this ensures.
        lines.lineRecyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_capture_floating).performClick();
        idle();
        // Tapping the floating capture button must both start the prompter service and launch the
        // recorder.
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The front camera offers only 960x540, so a flip to it visibly changes the recording
        // size; it is registered before the helper adds back camera "0".
        camera("1", CameraCharacteristics.LENS_FACING_FRONT, new Size(960, 540));
        ActivityController<RecordVideoActivity> c = recorder(intent, new Size(1920, 1080), new Size(1280, 720));
        RecordVideoActivity a = c.get();
        assertTrue(a.captureSession != null);

        a.qualityLayout.performClick();
        // The quality label appears in the screen's own toast view, not a system Toast, so its
        // text is read from that view.
        assertEquals("画质 720P", a.toastText.getText().toString());
        wait(1000);
        a.sizeLayout.performClick();
        assertEquals("尺寸 16:9", a.toastText.getText().toString());
        // Both offered sizes are 16:9; with 720P chosen just before, the 16:9 choice must land on
        // 1280x720, not 1920x1080.
        assertEquals(new Size(1280, 720), a.previewSize);
        // Flipping switches to camera "1", the front lens, and mirrors the preview with a scaleX
        // of -1.
        a.overturnLayout.performClick();
        idle();
        assertEquals("1", a.cameraId);
        assertEquals(-1f, a.previewTexture.getScaleX(), 0);

        a.checkButton.performClick();
        idle();
        ShadowMediaRecorder recorder = Shadow.extract(a.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // The recording width is 960 because the front camera, now in use, offers only 960x540.
        assertEquals(960, recorder.getVideoWidth());
        // Pause and resume toggle the paused flag on consecutive taps of the same button.
        a.suspendButton.performClick();
        assertTrue(a.paused);
        a.suspendButton.performClick();
        assertFalse(a.paused);
        // Two seconds pass so the stop tap is accepted; a stop within a second is ignored, as
        // aStopWithinASecondKeepsRecording shows.
        wait(2000);
        ActivityManager.RunningServiceInfo prompter = new ActivityManager.RunningServiceInfo();
        prompter.service = new ComponentName(app, FloatingService.class);
        // The prompter is listed as running in the ActivityManager shadow before stopping, and the
        // stop is then checked for its narrow broadcast.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(prompter));
        a.checkButton.performClick();
        // Stopping releases the recorder, shows the settings bar again and opens the preview with
        // the recorder's own output path.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(View.VISIBLE, a.settingLayout.getVisibility());
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(recorder.getOutputPath(), preview.getStringExtra("VIDEO_PATH"));
        // The first broadcast sent is the narrow action; tearing the screen down afterwards must
        // send the close action as the second.
        assertEquals(FloatingService.ACTION_NARROW_FLOATING, shadowOf(app).getBroadcastIntents().get(0).getAction());

        c.pause().stop().destroy();
        assertEquals(FloatingService.ACTION_CLOSE_FLOATING, shadowOf(app).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void sixteenByNineRecordsASixteenByNineSize() {
        // 1280x960 is 4:3 and 1280x720 is 16:9; choosing 16:9 must switch to the 16:9 size even
        // though the 4:3 one is listed first.
        RecordVideoActivity a = recorder(new Intent(), new Size(1280, 960), new Size(1280, 720)).get();
        a.sizeLayout.performClick();
        assertEquals(new Size(1280, 720), a.previewSize);
    }

    @Test
    public void aStopWithinASecondKeepsRecording() {
        RecordVideoActivity a = recorder(new Intent(), new Size(1280, 720)).get();
        a.checkButton.performClick();
        idle();
        // Only 500 ms pass, less than the one second a stop needs, so the second tap must leave
        // recording running with the pause button shown.
        wait(500);
        a.checkButton.performClick();
        assertEquals(View.VISIBLE, a.suspendButton.getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) Shadow.extract(a.mediaRecorder)).getState());
    }

    @Test
    public void aStartBeforeTheCameraOpensRecordsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // No surface texture is ever given, so the camera never opens; a start then stop a second
        // later must record nothing and return to settings.
        RecordVideoActivity a = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        a.checkButton.performClick();
        wait(1000);
        a.checkButton.performClick();
        assertFalse(a.recording);
        assertEquals(View.VISIBLE, a.settingLayout.getVisibility());
    }

    /** The preview screen on a 3 s video made with ffmpeg, prepared and playing. */
    private PreviewVideoActivity preview() throws Exception {
        File video = new File(dir.getRoot(), "clip.mp4");
        // Makes a 3 s, 64x48, 10 fps test pattern with a 440 Hz tone, encoded as mpeg4 and AAC;
        // -shortest ends the file at the shorter stream.
        Process p = new ProcessBuilder("ffmpeg", "-f", "lavfi", "-i", "testsrc=duration=3:size=64x48:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=3", "-c:v", "mpeg4", "-c:a", "aac", "-shortest", video.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A non-zero exit from ffmpeg fails the test here, before any screen is built.
        assertEquals(0, p.waitFor());
        // The player shadow needs a registered duration per data source; 3000 ms and no
        // preparation delay make the clip prepare at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PreviewVideoActivity a = Robolectric.buildActivity(PreviewVideoActivity.class,
                new Intent(app, PreviewVideoActivity.class).putExtra("VIDEO_PATH", video.getPath())).setup().get();
        SurfaceTexture texture = new SurfaceTexture(0);
        // The listener is called directly with a 320x240 surface; idling then lets the player
        // prepare and start.
        a.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 240);
        idle();
        // Storage write permission is granted only after setup, ahead of the save step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return a;
    }

    /**
     * Sends down at from, move to to and up at to, 20 ms apart at the vertical centre; the view
     * must already be laid out or its height is 0.
     */
    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static void slide(SeekBar bar, int progress) {
        // Maps progress onto the track between the paddings, e.g. width 1000, no padding, max 3000
        // and progress 1500 give x = 500; drag(bar, x, x) then taps that point.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        drag(bar, x, x);
    }

    /** Drags the track's start handle to about 1 s and confirms. */
    private static void trim(PreviewVideoActivity a) {
        a.cropTab.performClick();
        idle();
        // A third of the track width is 1 s of the 3 s clip; the extra pixel keeps rounding from
        // landing just below 1 s, and the check allows 20 ms either way.
        drag(a.trackContainer, 0, a.trackContainer.getWidth() / 3f + 1);
        a.finishEditBtn.performClick();
        assertEquals(1000, a.cropStartTime, 20);
    }

    @Test
    public void j14PlayEditUndoAndSaveAFasterCopy() throws Exception {
        PreviewVideoActivity a = preview();
        ShadowMediaPlayer player = Shadow.extract(a.mediaPlayer);
        // Playback starts at 00:00 and shows the registered 3000 ms as 00:03.
        assertEquals("00:00 / 00:03", a.mediaInfoText.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        a.startButton.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        a.fullScreenButton.performClick();
        idle();
        assertEquals(View.VISIBLE, a.fullDispositionLayout.getVisibility());
        slide(a.progressSeekbar, 1500);
        // A seek bar position of 1500 must move the player to about 1.5 s; 50 ms allows for pixel
        // rounding.
        assertEquals(1500, a.mediaPlayer.getCurrentPosition(), 50);
        a.fullScreenBtn.performClick();

        a.speedTab.performClick();
        idle();
        slide(a.speedSeekbar, 8);
        // Speed progress 8 must set the player's speed to exactly 2.0, read back through
        // SpeedPlayer.
        assertEquals(2f, a.mediaPlayer.getPlaybackParams().getSpeed(), 0);
        a.finishEditBtn.performClick();
        a.volumeTab.performClick();
        idle();
        slide(a.volumeSeekbar, 50);
        // Volume progress 50 must set the left channel to 0.5.
        assertEquals(0.5f, player.getLeftVolume(), 0.01);
        a.finishEditBtn.performClick();
        // The first undo reverts only the latest step, the volume, so volume returns to 1.0 while
        // speed stays at 8; the second undo returns speed to 4.
        a.prevButton.performClick();
        assertEquals(1f, player.getLeftVolume(), 0);
        assertEquals(8, a.speedSeekbar.getProgress());
        a.prevButton.performClick();
        assertEquals(4, a.speedSeekbar.getProgress());
        // Two redos reapply both steps in order, ending with volume back at 50.
        a.nextButton.performClick();
        a.nextButton.performClick();
        assertEquals(50, a.volumeSeekbar.getProgress());

        a.saveButton.performClick();
        // Saving runs off the main thread with a mask shown; await keeps idling until the mask is
        // hidden.
        TestApp.await(() -> a.editMaskView.getVisibility() == View.GONE);
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one path, the output file, must have been handed to the media scanner.
        assertEquals(Collections.singleton(a.outputFilePath), ShadowMediaScannerConnection.getSavedPaths());
        // ffprobe prints only the container's duration in seconds as one plain number.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                a.outputFilePath).start();
        double seconds = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        // The 3 s clip at 2x speed lasts about 1.5 s, so the saved copy must fall strictly between
        // 1 and 2 seconds.
        assertTrue(seconds > 1 && seconds < 2);
    }

    @Test
    public void j14ATrimmedClipEndsInTheCropLicenceError() throws Exception {
        PreviewVideoActivity a = preview();
        // With a trim set, saving takes the crop path instead of the one used above.
        trim(a);
        a.saveButton.performClick();
        idle();
        assertEquals("剪辑失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.editMaskView.getVisibility());
        // After the failure no output file may remain and nothing may reach the media scanner.
        assertFalse(new File(a.outputFilePath).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void aCropThatFailsAfterWritingPartOfTheClipSavesNothing() throws Exception {
        PreviewVideoActivity a = preview();
        trim(a);
        // A one-element array lets the anonymous cropper below keep the callback the activity
        // registers on it.
        CropCallback[] callback = new CropCallback[1];
        // The cropper is swapped after the trim, so save uses this one: it accepts every call and
        // reports an error only after writing part of the output.
        a.cropper = new AliyunICrop() {
            @Override public void setCropCallback(CropCallback c) { callback[0] = c; }
            @Override public void setCropParam(CropParam param) { }
            @Override public void dispose() { }
            @Override public int startCrop() {
                // Posting makes the error arrive after the save click has returned, like a crop
                // running on its own; the 1000 bytes written first must then be deleted.
                new Handler(Looper.getMainLooper()).post(() -> {
                    File out = new File(a.outputFilePath);
                    out.getParentFile().mkdirs();
                    FileUtil.writeBytes(new byte[1000], out);
                    callback[0].onError(-20004001);
                });
                return 0;
            }
        };
        a.saveButton.performClick();
        TestApp.await(() -> a.editMaskView.getVisibility() == View.GONE);
        // The toast must carry the message the activity derives from the reported error code.
        assertEquals("剪辑失败!媒体不支持的视频", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.outputFilePath).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void aKeyOnTheSeekBarSeeksWithinTheTrimmedClip() throws Exception {
        PreviewVideoActivity a = preview();
        trim(a);
        a.fullScreenButton.performClick();
        // With a trimmed clip the seek bar counts from the trim start, so one key step must seek
        // to cropStartTime plus the new progress, e.g. 1000 and p give 1000 + p.
        a.progressSeekbar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        long expected = a.cropStartTime + a.progressSeekbar.getProgress();
        assertEquals(expected, a.mediaPlayer.getCurrentPosition());
        // The stored last seek position must hold the same absolute time, not the bar's relative
        // progress.
        assertEquals(expected, a.lastSeekPosition);
    }

    @Test
    public void undoFromOnePercentRestoresFullVolume() throws Exception {
        PreviewVideoActivity a = preview();
        a.volumeTab.performClick();
        idle();
        // Volume is set to 1 percent, the lowest non-zero step, before undoing.
        slide(a.volumeSeekbar, 1);
        a.finishEditBtn.performClick();
        a.prevButton.performClick();
        // Undo must return to the initial 100 and full volume 1.0, not keep the 1 percent value.
        assertEquals(100, a.volumeSeekbar.getProgress());
        assertEquals(1f, ((ShadowMediaPlayer) Shadow.extract(a.mediaPlayer)).getLeftVolume(), 0);
    }
}
