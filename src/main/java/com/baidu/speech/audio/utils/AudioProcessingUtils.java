/*
 * Logs a WAV-to-PCM conversion request, hands the paths and sample rate to native code, then logs
 * and returns the native boolean result; the MP3 variant has no Java wrapper.
 */
package com.baidu.speech.audio.utils;

import com.baidu.speech.utils.LogUtil;

public class AudioProcessingUtils {
    public final static String TAG = AudioProcessingUtils.class.getSimpleName();

    public static boolean convertWavTo16kPcm(String wavFilePath, String pcmFilePath, int wavSampleRate) {
        LogUtil.d(TAG, "convertWavTo16kPcm, wavFilePath: "  + wavFilePath +
                ", pcmFilePath: " + pcmFilePath + ", wavSampleRate: " + wavSampleRate);

        // If no loaded library supplies this method, the call throws UnsatisfiedLinkError.
        boolean success = convertWavTo16kPcmNative(wavFilePath, pcmFilePath, wavSampleRate);
        LogUtil.d(TAG, "convertWavTo16kPcm, success: " + success);
        return success;
    }

    public static native boolean convertWavTo16kPcmNative(String wavFilePath, String pcmFilePath, int  wavSampleRate);

    public static native boolean convertMp3ToPcmNative(String mp3FilePath,
                                                       String pcmFilePath);
}
