package com.cymedex.smartaquariumpro.user.m;

import java.util.List;

/**
 * Gson model of one page of the user's messages (R.string.message): code, and data with the
 * page's list and whether a next page exists.
 */
public class MessageBean {

    public int code;
    public Data data;

    public static class Data {

        public boolean hasNext;
        public List<MessageList> list;

        /** One message: its title and text, when it was made (ms) and the device it is about. */
        public static class MessageList {

            public String title;
            public String message;
            public long cTime;
            public String devId;
        }
    }
}
