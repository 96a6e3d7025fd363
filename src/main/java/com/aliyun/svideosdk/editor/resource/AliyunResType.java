package com.aliyun.svideosdk.editor.resource;

import com.aliyun.Visible;

/**
 * Ordinals follow declaration order, so inserting a constant shifts every later one.
 */
@Visible
public enum AliyunResType {
    VIDEO, //视频
    IMAGE, // 图片
    AUDIO, // 音频
    FONT, // 字体
    MV, //动效
    CONFIG; // 配置
}
