/*
 * Two echo-cancellation modes: switched off, or implemented in software.
 */
package com.aliyun.svideosdk.mixrecorder;

import com.aliyun.Visible;

@Visible
public enum MixAudioAecType {
    /**
     * AEC关闭
     */
    TYPE_NONE,
    /**
     * AEC软件实现
     */
    TYPE_AEC_SOFT;
}
