package com.cymedex.smartaquariumpro.currency.evaluate;

import java.util.List;

/**
 * One answer as it is sent and stored: the question's id, type and title and the answer list
 * (chosen options as id and title, the text, or the picture addresses). A chosen option is an
 * UpAnswerBean of its own with id and title.
 */
public class UpAnswerBean {

    private Integer id;
    private String title;
    private int type;
    private List answer;

    public UpAnswerBean() {
    }

    public UpAnswerBean(Integer id, String title) {
        this.id = id;
        this.title = title;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List getAnswer() {
        return answer;
    }

    public void setAnswer(List answer) {
        this.answer = answer;
    }
}
