/*
 * Asks the generatePayParam endpoint for payment parameters for one trade on a chosen platform,
 * sending the login token as a Bearer header.
 */
package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class PayParamRequest implements com.hjq.http.config.IRequestApi {
    // 支付交易ID
    public int payTradeId;

    // 支付平台类型
    public int payPlatformType;

    /**
     * Built from the token stored when this object is constructed, not when it is sent.
     */
    @com.hjq.http.annotation.HttpHeader
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    public PayParamRequest setPayPlatformType(int payPlatformType) {
        this.payPlatformType = payPlatformType;
        return this;
    }

    public PayParamRequest setPayTradeId(int payTradeId) {
        this.payTradeId = payTradeId;
        return this;
    }

    @Override
    public String getApi() {
        return "app/v1/tele/payTrade/generatePayParam";
    }
}
