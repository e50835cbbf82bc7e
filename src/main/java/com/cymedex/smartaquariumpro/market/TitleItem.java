package com.cymedex.smartaquariumpro.market;

/**
 * A section title row of the market list.
 */
public class TitleItem {

    public String title;
}
