package com.cymedex.smartaquariumpro.currency.ad;

import java.util.List;

/**
 * The vendor service's answer to the adverts: code (200 is success) and the adverts.
 * displayStyle "0" is the splash advert, "1" the popup; openid picks how it opens (MarketP.adTo).
 */
public class AdvertisementBean {

    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String displayStyle;
        private String imgUrl;
        private int openid;
        private String webUrl;

        public String getDisplayStyle() {
            return displayStyle;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getOpenid() {
            return openid;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }
}
