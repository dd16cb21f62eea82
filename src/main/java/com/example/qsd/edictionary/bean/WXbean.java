/*
 * Carries the WeChat Pay prepay parameters: partner and prepay ids, nonce, timestamp, signature
 * and trade number, all as strings.
 */
package com.example.qsd.edictionary.bean;

/**
 * 微信支付的预支付订单参数。
 */
public class WXbean {

    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String sign;
    private String out_trade_no;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Lowercase getout_trade_no, unlike PayBean's getOut_trade_no, so the two order beans are read
     * through different names.
     */
    public String getout_trade_no() {
        return out_trade_no;
    }
}
