package com.cymedex.smartaquariumpro.ys;

/**
 * Row actions from CloubOrderListAdapter. ii is the row's position in the list given to the
 * adapter.
 */
public interface CloudOrderInt {
    public void pay(int ii);
    public void end(int ii);
}
