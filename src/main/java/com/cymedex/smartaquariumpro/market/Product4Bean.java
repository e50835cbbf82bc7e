package com.cymedex.smartaquariumpro.market;

/**
 * A products4 cell of the market list and the shop links it opens (openid as in
 * MarketP.openTaobao).
 */
public class Product4Bean {

    public String imgUrl;
    public String title1;
    public String title2;
    public String taobaoUrl;
    public String tmallUrl;
    public String webUrl;
    public int openid;
}
