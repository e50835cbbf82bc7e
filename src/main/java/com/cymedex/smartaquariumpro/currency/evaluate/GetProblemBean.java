/*
 * Carries a questionnaire in both directions. The answer fills code, message and data with the
 * questionnaire's id and its questions. The screen then writes the user's answers back into those
 * same question objects through the setters: content, the two picture lists, and each option's
 * select flag. A question's type decides which of these it uses.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import java.util.List;

/**
 * The vendor service's answer to a questionnaire: code (200 is success), message and the
 * questionnaire (its id and questions). Question types: 0 single choice, 1 multiple choice, 2
 * text, 3 pictures (at least imgMin). content, select and the picture lists hold what the user
 * gives.
 */
public class GetProblemBean {

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The questionnaire's own id, separate from each question's id.
         */
        private int id;
        private List<SurveyQuestionList> surveyQuestionList;

        public int getId() {
            return id;
        }

        public List<SurveyQuestionList> getSurveyQuestionList() {
            return surveyQuestionList;
        }

        public static class SurveyQuestionList {
            private int id;
            private int type;
            private String title;
            /**
             * Only meaningful for type 3: the fewest pictures the user must add.
             */
            private int imgMin;
            /**
             * The options of a type 0 or type 1 question; each option's select flag records what
             * was chosen.
             */
            private List<SurveySelectAnswers> surveySelectAnswers;
            /**
             * The typed answer of a type 2 question, written through setContent.
             */
            private String content;
            /**
             * imgPach and imgUrls are two separate picture lists for a type 3 question, and each
             * setter replaces its whole list.
             */
            private List<String> imgPach;
            private List<String> imgUrls;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public int getImgMin() {
                return imgMin;
            }

            public List<SurveySelectAnswers> getSurveySelectAnswers() {
                return surveySelectAnswers;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<String> getImgPach() {
                return imgPach;
            }

            public void setImgPach(List<String> imgPach) {
                this.imgPach = imgPach;
            }

            public List<String> getImgUrls() {
                return imgUrls;
            }

            public void setImgUrls(List<String> imgUrls) {
                this.imgUrls = imgUrls;
            }

            public static class SurveySelectAnswers {
                private int id;
                private String title;
                /**
                 * Stays false until setSelect marks the option as chosen; by the question types, a
                 * type 0 question has one chosen option and a type 1 question may have several.
                 */
                private boolean select;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
