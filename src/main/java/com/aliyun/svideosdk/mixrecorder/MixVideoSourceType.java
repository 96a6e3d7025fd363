/*
 * Picks whether a source is loaded as playback or as recording.
 */
package com.aliyun.svideosdk.mixrecorder;

import com.aliyun.Visible;

@Visible
public enum MixVideoSourceType {
    /**
     * 以播放类型加载
     */
    PLAY,
    /**
     * 以录制类型加载
     */
    RECORD
}
