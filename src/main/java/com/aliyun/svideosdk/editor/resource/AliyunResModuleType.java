package com.aliyun.svideosdk.editor.resource;

import com.aliyun.Visible;

/**
 * Constant order fixes each ordinal, so add new kinds at the end to keep existing ordinals
 * unchanged.
 */
@Visible
public enum AliyunResModuleType {
    COVER, //图片 封面
    MAIN_VIDEO, // 视频
    MUSIC_AUDIO, // 音乐文件
    DUBS_AUDIO, //配音
    SUBTITLE_FONT, //普通文字
    ROLLCAPTION_FONT, //滚动字幕
    CAPTION, // 花字
    CAPTION_FONT, // 花字字体
    CAPTION_EFFECT, //花字动画
    BUBBLE_STICKER, // 泡泡贴纸
    BUBBLE_FONT, // 泡泡字体
    GIF_STICKER, //Gif动图贴纸
    IMAGE_STICKER, //图片贴纸
    MV, //特效
    FILTER, //滤镜
    ANIMATION_FILTER, //动画滤镜
    TRANSITION, //转场特效
    PAINT, //涂鸦
    WATERMARK, //水印
    TAIL_WATERMARK, //片尾水印
    LUT_FILTER; //底层LUT 滤镜
}
