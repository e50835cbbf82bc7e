package com.cymedex.smartaquariumpro.currency.ad;

/**
 * What a product advert (openid 3) carries in its webUrl, as JSON: the product and its page.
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
