package com.app.tele.http.model;

import java.util.List;

import lombok.Data;

/**
 * Reply of app/v1/tele/videoOrder/list: the user's video-to-text orders.
 */
@Data
public class VideoOrderListBean {

    public int code;
    public String msg;
    public List<VideoOrder> data;

    @Data
    public static class VideoOrder {
        public int teleVideoOrderId;
        /** "yyyy-MM-ddTHH:mm:ss...". */
        public String createTime;
        /** The transcribed text. */
        public String content;
        /** 1 = saved to the user's lines. */
        public int downloadStatus;
        /** 1 uploaded, 2 transcribing, 3 done, 4 failed. */
        public int transferStatus;
    }
}
