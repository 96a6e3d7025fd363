package app.login.network.http.request;

import app.model.response.UserInfoConfig;

public class PayParamRequest implements d.o.d.j.b_2 {
    // 支付交易ID
    public int payTradeId;

    // 支付平台类型
    public int payPlatformType;

    /**
     * Fixed at construction. A null token gives "Bearer null".
     */
    @d.o.d.g.a_2
    public String Authorization = "Bearer " + UserInfoConfig.getInstance().getToken();

    /**
     * Both ints stay 0 if never set.
     */
    public PayParamRequest setPayPlatformType(int payPlatformType) {
        this.payPlatformType = payPlatformType;
        return this;
    }

    public PayParamRequest setPayTradeId(int payTradeId) {
        this.payTradeId = payTradeId;
        return this;
    }

    @Override
    public String b() {
        return "app/v1/tele/payTrade/generatePayParam";
    }
}
