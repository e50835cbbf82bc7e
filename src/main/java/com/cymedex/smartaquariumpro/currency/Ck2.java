package com.cymedex.smartaquariumpro.currency;

/**
 * The row at a position was tapped.
 */
public interface Ck2 {

    void click(int position);
}
