package com.cymedex.smartaquariumpro.market;

/**
 * A section header of the market list.
 */
public class TitleItem {

    public String title;
}
