package com.cymedex.smartaquariumpro.market;

/**
 * One half-width cell of the products4 part of the market list, with its shop links.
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
