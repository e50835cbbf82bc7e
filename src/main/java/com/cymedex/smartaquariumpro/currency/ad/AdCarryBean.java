package com.cymedex.smartaquariumpro.currency.ad;

/**
 * What an advert that opens a product page (openid 3) carries in its webUrl, as JSON: the
 * product's id and the shop address it links to.
 */
public class AdCarryBean {

    private String productId;
    private String openUrl;

    public String getProductId() {
        return productId;
    }

    public String getOpenUrl() {
        return openUrl;
    }
}
