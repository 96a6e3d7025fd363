/*
 * Takes a photo or video through the system camera app and saves it to a timestamped file. start
 * chooses the target file, passes it and the video flag to this activity, and waits for its
 * result. initData hands the file to the camera app as a Uri, asks the media scanner to index it
 * on success, and passes the result code back. The caller's callback gets the file only when the
 * result is OK and the file exists; otherwise onCancel runs.
 */
package com.ralvifen.tele.ui.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.xq.tele.R;

import com.app.common.annotation.Permissions;
import com.app.common.annotation.DebugLog;
import app.main.core.base.BaseActivity;
import app.permission.ApiConfig;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CameraActivity extends BaseActivity {

    /**
     * Prefers DCIM/Camera and creates it when absent, falling back to the external storage root
     * when it can be neither found nor created. A photo gets a name like IMG_ plus a
     * yyyyMMdd_HHmmss stamp plus .jpg, so two calls within the same second give the same path.
     */
    public static File createOutputFile(boolean isVideo) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File out = null;
        if (dir.exists() && dir.isDirectory()) {
            out = dir;
        } else if (dir.mkdirs()) {
            out = dir;
        }
        if (out == null) {
            out = Environment.getExternalStorageDirectory();
        }
        String fileName = (isVideo ? "VID" : "IMG")
                + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date())
                + (isVideo ? ".mp4" : ".jpg");
        return new File(out, fileName);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        final Intent intent = getBoolean("video")
                ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                : new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Both permissions and an app that handles the capture intent are required; otherwise the
        // activity closes without setting a result, which the caller sees as RESULT_CANCELED.
        if (!XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                || intent.resolveActivity(getPackageManager()) == null) {
            toast(R.string.camera_launch_fail);
            finish();
            return;
        }
        final File outFile = (File) getSerializable("file");
        if (outFile == null) {
            toast(R.string.camera_image_error);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Uri outUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            outUri = FileProvider.getUriForFile(this, ApiConfig.getApplicationId() + ".provider", outFile);
        } else {
            outUri = Uri.fromFile(outFile);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                String []path = new String[]{outFile.getPath()};
                // Indexes the new file so media listings can show it; no completion callback is
                // needed.
                MediaScannerConnection.scanFile(getApplicationContext(), path, null,
                        null);
            }
            // Passes the camera's result code through so start's callback can tell success from
            // cancel.
            setResult(resultCode);
            finish();
        });
    }

    /**
     * Receives the outcome of start; onCancel has an empty default, and it also covers an OK
     * result whose file does not exist.
     */
    public interface CaptureCallback {

        void onCaptured(File file);

        /**
         * 选择媒体文件失败
         */
        default void onCancel() {}
    }

    public static void launchForResult(BaseActivity host, CaptureCallback callback) {
        start(host, false, callback);
    }

    @DebugLog
    @Permissions({"android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA"})
    public static void start(BaseActivity host, boolean isVideo, CaptureCallback callback) {
        final File file = createOutputFile(isVideo);
        final Intent intent = new Intent(host, CameraActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("video", isVideo);
        host.startActivityForResult(intent, (resultCode, data) -> {
            if (callback == null) return;
            // RESULT_OK alone is not enough; the file must also exist on disk before onCaptured is
            // called.
            if (resultCode == RESULT_OK && file.isFile()) {
                callback.onCaptured(file);
            } else {
                callback.onCancel();
            }
        });
    }
}
