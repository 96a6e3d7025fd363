/*
 * Holds the VIP reply envelope and, nested in data, the membership flags and time strings. Lombok
 * @Data generates accessors for both classes.
 */
package app.model.response;

import lombok.Data;

/**
 * Reply of app/v1/tele/vip/getVipInfo.
 */
@Data
public class VipInfoBean {

    public int code;
    public String msg;
    public VipInfoData data;

    @Data
    public static class VipInfoData {
        /** 1 = VIP. */
        public int isVip;
        public int isPermanent;
        public int vipType;
        public String startTime;
        public String nextTime;
        public String endTime;
    }
}
