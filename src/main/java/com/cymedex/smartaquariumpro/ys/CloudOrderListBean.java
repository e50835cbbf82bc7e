package com.cymedex.smartaquariumpro.ys;

/**
 * One cloud-storage order in the order list. orderStatus: 0 unpaid, 1 paid, 2 cancelled by the
 * user, 3 cancelled by the system.
 */
public class CloudOrderListBean {
    private long id;
    private int orderStatus;
    private double orderPrice;
    private YsCloudStoragePackage ysCloudStoragePackage;

    public long getId() {
        return id;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public YsCloudStoragePackage getYsCloudStoragePackage() {
        return ysCloudStoragePackage;
    }

    /** The plan the order is for. */
    public static class YsCloudStoragePackage {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
