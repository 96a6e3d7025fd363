/*
 * Holds only a code and msg; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package app.model.response;

import lombok.Data;

@Data
public class GetAudioTranscribedLinesBean {

    public Integer code;
    public String msg;
}
