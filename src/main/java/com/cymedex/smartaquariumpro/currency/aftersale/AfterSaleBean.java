package com.cymedex.smartaquariumpro.currency.aftersale;

/**
 * One repair request as the vendor service lists it: status 1 applied, 2 in repair, 3 repaired,
 * 4 ended, and the product it is for.
 */
public class AfterSaleBean {

    private int status;
    private ProductBasicInfo productBasicInfo;

    public int getStatus() {
        return status;
    }

    public ProductBasicInfo getProductBasicInfo() {
        return productBasicInfo;
    }

    public static class ProductBasicInfo {
        private String name;
        private String imgUrl;

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
