/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this code, msg and data
 * holder and for its nested DataBean of trade id, amounts and time strings.
 */
package app.model.response;

import lombok.Data;

@Data
public class GeneratePrepaymentRenewalResourcesBean {

    public Integer code;
    public String msg;
    public DataBean data;

    @Data
    public static class DataBean {

        public Integer payTradeId;
        public Integer amountTotalCent;
        public Double amountTotal;
        public String description;
        public String createTime;
        public String expireTime;
    }
}
