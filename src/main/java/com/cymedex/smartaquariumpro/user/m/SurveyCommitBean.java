package com.cymedex.smartaquariumpro.user.m;

import java.util.List;

/**
 * One answered question of the questionnaire as it is sent: the question and the chosen answers.
 */
public class SurveyCommitBean {

    public String questionId;
    public List<String> answerIds;
}
