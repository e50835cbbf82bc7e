package com.cymedex.smartaquariumpro.market;

import java.util.List;

/**
 * The products3 block of the market list: one row holding all its products.
 */
public class Product3Bean {

    public List<MarketBean.Product> m_product3;
}
