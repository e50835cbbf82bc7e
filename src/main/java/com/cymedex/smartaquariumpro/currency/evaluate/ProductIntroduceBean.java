package com.cymedex.smartaquariumpro.currency.evaluate;

import java.util.List;

/**
 * The vendor service's answer to a product's pictures: code (200 is success), message and the
 * picture sets.
 */
public class ProductIntroduceBean {

    private int code;
    private String message;
    private List<TryEvaluationImgDetailList> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<TryEvaluationImgDetailList> getData() {
        return data;
    }
}
