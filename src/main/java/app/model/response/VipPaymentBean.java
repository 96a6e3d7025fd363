/*
 * Holds the payment reply. One PayParam class carries the WeChat Pay fields and Alipay's orderInfo
 * together, and Lombok @Data generates accessors for the envelope and PayParam.
 */
package app.model.response;

import lombok.Data;

/**
 * Reply of app/v1/tele/payTrade/generatePayParam: WeChat Pay fields, or Alipay's orderInfo.
 */
@Data
public class VipPaymentBean {

    public int code;
    public String msg;
    public PayParam data;

    @Data
    public static class PayParam {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String sign;
        public String orderInfo;
    }
}
