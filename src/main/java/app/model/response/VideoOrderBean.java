package app.model.response;

import lombok.Data;

/**
 * Reply of app/v1/tele/videoOrder/audioTrans: the order whose transcription started.
 */
@Data
public class VideoOrderBean {

    public int code;
    public String msg;
    public VideoOrder data;

    @Data
    public static class VideoOrder {
        public int teleVideoOrderId;
    }
}
