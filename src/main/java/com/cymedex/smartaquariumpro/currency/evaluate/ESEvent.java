/*
 * Event object that the survey adapters post on the default EventBus: an int type code, optionally
 * with the survey question it concerns. The adapters here post type -1 with no question after
 * changing answers or images, and type 0 with the question when an empty image cell is tapped.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

public class ESEvent {
    private int type;
    private GetProblemBean.Data.SurveyQuestionList surveyQuestionList;

    public ESEvent(int type) {
        this.type = type;
    }
    public ESEvent(int type,GetProblemBean.Data.SurveyQuestionList surveyQuestionList) {
        this.type = type;
        this.surveyQuestionList = surveyQuestionList;
    }

    public GetProblemBean.Data.SurveyQuestionList getSurveyQuestionList() {
        return surveyQuestionList;
    }

    public void setSurveyQuestionList(GetProblemBean.Data.SurveyQuestionList surveyQuestionList) {
        this.surveyQuestionList = surveyQuestionList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
