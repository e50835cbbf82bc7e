/*
 * Reads one page of the user's trial applications. data holds the blacklist flag and pageVo, whose
 * list and hasNext give the entries and whether another page follows. Each DataList entry has the
 * application's status, product, shipping details and remark. For the evaluations before and after
 * use, it holds both the result id and the stored result. DataList and SurveyResult are
 * Serializable, so an entry can be handed whole to another screen.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import java.io.Serializable;
import java.util.List;

/**
 * The vendor service's answer to the user's trial applications: code (200 is success), message,
 * whether the user is barred from trials, and one page of applications. Status: 1 in review,
 * 2 approved, 3 refused, 4 received (evaluation due), 5 evaluation accepted, 6 evaluation
 * returned, 7 application rejected, 8 evaluation submitted.
 */
public class GetUserApplyListBean {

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
         * True when the user is barred from applying for trials.
         */
        private boolean blacklist;
        private PageVo pageVo;

        public boolean isBlacklist() {
            return blacklist;
        }

        public PageVo getPageVo() {
            return pageVo;
        }

        public static class PageVo {
            private List<DataList> list;
            /**
             * False on the last page, so a caller loading further pages stops there.
             */
            private boolean hasNext;

            public List<DataList> getList() {
                return list;
            }

            public boolean isHasNext() {
                return hasNext;
            }

            /**
             * Serializable, so everything it holds must be serializable too, including
             * SurveyResult and the image detail entries, or writing it throws
             * NotSerializableException.
             */
            public static class DataList implements Serializable {
                private int id;
                private int productId;
                /**
                 * One of the eight codes in the class comment; for example, 4 means the product
                 * was received and the evaluation is due.
                 */
                private int status;
                private String remark;
                private String logistics;
                private String receiverDetail;
                /**
                 * resultBeforeId and resultAfterId pair with surveyResultBefore and
                 * surveyResultAfter, the two evaluations of one trial.
                 */
                private int resultBeforeId;
                private int resultAfterId;
                private SurveyResult surveyResultBefore;
                private SurveyResult surveyResultAfter;
                private List<TryEvaluationImgDetailList> tryEvaluationImgDetailList;

                public int getId() {
                    return id;
                }

                public int getProductId() {
                    return productId;
                }

                public int getStatus() {
                    return status;
                }

                public String getRemark() {
                    return remark;
                }

                public String getLogistics() {
                    return logistics;
                }

                public String getReceiverDetail() {
                    return receiverDetail;
                }

                public int getResultBeforeId() {
                    return resultBeforeId;
                }

                public int getResultAfterId() {
                    return resultAfterId;
                }

                public SurveyResult getSurveyResultBefore() {
                    return surveyResultBefore;
                }

                public SurveyResult getSurveyResultAfter() {
                    return surveyResultAfter;
                }

                public List<TryEvaluationImgDetailList> getTryEvaluationImgDetailList() {
                    return tryEvaluationImgDetailList;
                }
            }

            /** A stored questionnaire result: the answers as JSON (a list of UpAnswerBean). */
            public static class SurveyResult implements Serializable {
                /**
                 * Kept as raw JSON text; a reader must parse it into a list of UpAnswerBean
                 * itself.
                 */
                private String resultJson;

                public String getResultJson() {
                    return resultJson;
                }
            }
        }
    }
}
