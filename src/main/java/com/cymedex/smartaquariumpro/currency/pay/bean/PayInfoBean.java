package com.cymedex.smartaquariumpro.currency.pay.bean;

/**
 * What the vendor service's prepay answers for a payment.
 */
public class PayInfoBean {

    /** The fields a WeChat Pay request is made of. */
    public static class WxPayInfo {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
