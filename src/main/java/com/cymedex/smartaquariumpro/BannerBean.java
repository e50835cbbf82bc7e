/*
 * Response wrapper holding a status code, message, success flag and a data list whose items are
 * MarketBean.MarketBanner objects, not the nested Data type.
 */
package com.cymedex.smartaquariumpro;

import com.cymedex.smartaquariumpro.market.MarketBean;

import java.util.List;

public class BannerBean {

    public int code;
    public String message;
    public boolean success;
    public List<MarketBean.MarketBanner> data;

    public class  Data{

        private int openid;
        public String tmallUrl;
        public String taobaoUrl;

        public String bannerId;
        public String imgUrl;
        public String webUrl;
        public String title;
        public int grade;
    }
}
