/*
 * Mirrors the JSON reply that MarketP.requestMarketData parses with Gson. The fields are mapped by
 * name, so each one must match the reply's keys. A code of 200 is the only value the caller
 * accepts as success.
 */
package com.cymedex.smartaquariumpro.market;

import java.util.List;

public class MarketBean {

    public int code;
    public String message;
    public Data data;
    public boolean success;

    /**
     * Groups the lists for each section of the page. MarketP puts m_banner_3 in front of
     * m_banner_1 for the carousel and shows each product list as its own section.
     */
    public class Data {

        public List<MarketBanner> m_banner_1;
        public List<MarketBanner> m_banner_2;
        public List<MarketBanner> m_banner_3;

        public List<Introduction> m_introduction;


        public List<Product> m_products1;
        public List<Product> m_products2;
        public List<Product> m_products3;
        public List<Product> m_products4;

    }


    /**
     * In Banner1Bind, grade 3 opens the product page with id. Any other grade passes openid to
     * MarketP.openTaobao, which knows the values 0, 1 and 2.
     */
    public class MarketBanner {

        public int id;
        public String bannerId;
        public int sort;
        public int grade;
        public String imgUrl;
        public String webUrl;
        public String taobaoUrl;
        public String tmallUrl;
        public String title;
        public int openid;
        public long cTime;
        public long uTime;

    }

    /**
     * The mainTitle1 of the first product in a list becomes that section's heading. Product1Bind
     * shows imgUrl, title1 and title2.
     */
    public class Product {

        public String productId;
        public String imgUrl;
        public String name;
        public String mainTitle1;
        public String title1;
        public String title2;
        public String mainTitle2;
        public String features;
        public String specifications;
        public String taobaoUrl;
        public String tmallUrl;
        public String webUrl;
        public String flag;
        public int grade;
        public int openid;
        public int sort;
        public long cTime;
        public long uTime;

    }


    /**
     * IntroductionBind reads only title and imgUrl.
     */
    public class Introduction {

        public String introductionId;
        public String title;
        public int sort;
        public int flag;
        public String imgUrl;
        public long cTime;
        public long uTime;

    }

}
