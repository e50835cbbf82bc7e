package com.cymedex.smartaquariumpro.currency.evaluate;

import java.io.Serializable;

/**
 * One picture set of a trial product: its title, cover, share picture and introduction picture.
 */
public class TryEvaluationImgDetailList implements Serializable {

    private String title;
    private String coverImgUrl;
    private String shareImgUrl;
    private String introduceImgUrl;

    public String getTitle() {
        return title;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public String getIntroduceImgUrl() {
        return introduceImgUrl;
    }
}
