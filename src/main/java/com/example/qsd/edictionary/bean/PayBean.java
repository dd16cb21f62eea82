/*
 * Carries Alipay order parameters, from app id and business content through signature and trade
 * number, plus the status fields of a verification reply; every one is stored and returned as a
 * string.
 */
package com.example.qsd.edictionary.bean;

/**
 * 支付宝订单参数；订单验证时整条回复读入，取code、msg、payType。
 */
public class PayBean {

    private String app_id;
    private String biz_content;
    private String charset;
    private String method;
    private String notify_url;
    private String sign_type;
    private String timestamp;
    private String version;
    private String sign;
    private String out_trade_no;
    private String code;
    private String msg;
    private String payType;

    public String getApp_id() {
        return app_id;
    }

    public String getBiz_content() {
        return biz_content;
    }

    public String getCharset() {
        return charset;
    }

    public String getMethod() {
        return method;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    /**
     * These three getters are lowercase after get; payType here is a String, unlike the int
     * payType of WordsBean and UntilBean, so compare it as text, for example "1" rather than 1.
     */
    public String getcode() {
        return code;
    }

    public String getmsg() {
        return msg;
    }

    public String getpayType() {
        return payType;
    }
}
