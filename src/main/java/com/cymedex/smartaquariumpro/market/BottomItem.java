package com.cymedex.smartaquariumpro.market;

/**
 * The footer at the end of the market list; it carries no data.
 */
public class BottomItem {
}
