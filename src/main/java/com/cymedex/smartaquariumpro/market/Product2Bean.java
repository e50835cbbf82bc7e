package com.cymedex.smartaquariumpro.market;

import java.util.List;

/**
 * The products2 block of the market list: one carousel row.
 */
public class Product2Bean {

    public List<MarketBean.Product> m_product2;
}
