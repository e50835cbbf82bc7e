package com.cymedex.smartaquariumpro.currency;

import java.util.List;

/**
 * One page of a list from the vendor service.
 */
public class PageBean<T> {

    private List<T> list;
    private boolean hasNext;

    public List<T> getList() {
        return list;
    }

    public boolean isHasNext() {
        return hasNext;
    }
}
