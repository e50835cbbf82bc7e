// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): one feedback message the app sent.
package com.tuya.smart.sdk.bean.feedback;

public class FeedbackMsgBean {
    public final String content;
    public final String contact;
    public final String hdId;
    public final int hdType;

    public FeedbackMsgBean(String content, String contact, String hdId, int hdType) {
        this.content = content;
        this.contact = contact;
        this.hdId = hdId;
        this.hdType = hdType;
    }
}
