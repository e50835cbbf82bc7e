package com.cymedex.smartaquariumpro.market;

import java.util.List;

/**
 * The products3 block of the market list: one wide row.
 */
public class Product3Bean {

    public List<MarketBean.Product> m_product3;
}
