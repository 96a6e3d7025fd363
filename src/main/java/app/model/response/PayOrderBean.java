package app.model.response;

/**
 * Reply of app/v1/tele/vip/generatePrepaidPayTrade; the same {code, msg, data: {payTradeId, ...}}
 * as the resource prepaid trade.
 */
public class PayOrderBean extends GeneratePrepaymentRenewalResourcesBean {
}
