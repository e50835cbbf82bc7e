package com.cymedex.smartaquariumpro.user.m;

import java.util.List;

/**
 * The questionnaire: its topic and questions (type 0 single choice, else multiple), each with its
 * answers; isSelect is the user's choice, kept on the screen only.
 */
public class SurveyBean {

    public int code;
    public String message;
    public Data data;

    public class Data {

        public String topicId;
        public List<Question> questions;
    }

    public class Question {

        public String questionId;
        public String title;
        public int type;
        public List<Answer> answers;
    }

    public class Answer {

        public String answerId;
        public String title;
        public boolean isSelect;
    }
}
