/*
 * Holds one cloud storage plan for the purchase list: its product name and type, price, status,
 * storage and service lengths with their units, and a selection flag that
 * CloubServicePayListAdapter reads to mark the chosen row.
 */
package com.cymedex.smartaquariumpro.ys;

public class CloubServericePayListBean {
    private String cloudType;
    private String storageTimeUnit;
    /**
     * Price in hundredths: CloubServicePayListAdapter divides it by 100 for display, so 1990 shows
     * as 19.9.
     */
    private int price;
    private String productStatus;
    private String serviceTimeUnit;
    /**
     * Kept as a string; the adapter appends a day suffix to it as it stands.
     */
    private String storageTime;
    private String serviceTime;
    private String cloudProductName;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getCloudProductName() {
        return cloudProductName;
    }

    public void setCloudProductName(String cloudProductName) {
        this.cloudProductName = cloudProductName;
    }

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceTimeUnit() {
        return serviceTimeUnit;
    }

    public void setServiceTimeUnit(String serviceTimeUnit) {
        this.serviceTimeUnit = serviceTimeUnit;
    }

    public String getStorageTime() {
        return storageTime;
    }

    public void setStorageTime(String storageTime) {
        this.storageTime = storageTime;
    }

    public String getStorageTimeUnit() {
        return storageTimeUnit;
    }

    public void setStorageTimeUnit(String storageTimeUnit) {
        this.storageTimeUnit = storageTimeUnit;
    }
}
