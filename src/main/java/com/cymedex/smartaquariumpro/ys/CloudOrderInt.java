package com.cymedex.smartaquariumpro.ys;

/**
 * Row actions from CloubOrderListAdapter. position is the row's index in the list given to the
 * adapter.
 */
public interface CloudOrderInt {
    public void pay(int position);
    public void end(int position);
}
