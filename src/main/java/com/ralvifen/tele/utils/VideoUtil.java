package com.ralvifen.tele.utils;

import android.media.MediaPlayer;
import android.util.Log;

import d.c.a.h_2;

public class VideoUtil {

    /**
     * Whether the media is shorter than ten minutes.
     */
    public static boolean isShorterThanTenMinutes(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDuration is in milliseconds. The limit 1000*60*10 is 600000 ms, so a 9:59 clip passes
        // and a 10:00 clip does not.
        double duration = mediaPlayer.getDuration();
        Log.i("duration", "音频的时间 = " + (int) duration);
        mediaPlayer.release();

        if (duration < 1000 * 60 * 10) {
            // 视频时间小于10分钟，返回 true
            return true;
        } else {
            // 视频时间大于10分钟，返回 false
            return false;
        }
    }

    /**
     * The callback receives outputPath on return code 0, and otherwise an exception that carries
     * the code.
     */
    public static void mirrorVideo(String inputPath, String outputPath, FFmpegCallback callback) {
        // FFmpeg command to create a mirrored version of the video
        String[] command = {
                "-i", inputPath,
                "-vf", "hflip", // This will flip the video horizontally
                "-c:a", "copy",   // Keep the original audio codec
                outputPath
        };

        // Execute the FFmpeg command
        h_2.a(command, (executionId, returnCode) -> {
            if (returnCode == 0) {
                // Success
                callback.onSuccess(outputPath);
            } else {
                // Failure
                callback.onFailure(new Exception("FFmpeg failed with return code " + returnCode));
            }
        });
    }

    public interface FFmpegCallback {
        void onSuccess(String outputFilePath);
        void onFailure(Exception e);
    }

}
