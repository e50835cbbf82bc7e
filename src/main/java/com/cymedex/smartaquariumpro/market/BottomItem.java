package com.cymedex.smartaquariumpro.market;

/**
 * The footer row of the market list; it carries no data.
 */
public class BottomItem {
}
