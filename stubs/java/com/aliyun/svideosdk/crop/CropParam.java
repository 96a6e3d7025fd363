// Stand-in for the Aliyun short video SDK's CropParam (not served): what to crop and how to encode it.
package com.aliyun.svideosdk.crop;

import android.graphics.Rect;

import com.aliyun.svideosdk.common.struct.common.MediaType;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

import java.util.concurrent.TimeUnit;

public class CropParam {
    public int outputWidth, outputHeight, frameRate, gop;
    public String inputPath, outputPath;
    public long startTimeMs, endTimeMs;
    public MediaType mediaType;
    public Rect cropRect;
    public VideoCodecs videoCodec;

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setStartTime(long time, TimeUnit unit) {
        startTimeMs = unit.toMillis(time);
    }

    public void setEndTime(long time, TimeUnit unit) {
        endTimeMs = unit.toMillis(time);
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }
}
