package com.cymedex.smartaquariumpro.ys;

/**
 * A submitted cloud-storage order: its id and price (in yuan).
 */
public class YsOrderReturnBean {
    private long id;
    private double orderPrice;

    public long getId() {
        return id;
    }

    public double getOrderPrice() {
        return orderPrice;
    }
}
