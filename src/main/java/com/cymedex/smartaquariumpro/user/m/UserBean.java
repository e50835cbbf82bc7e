/*
 * Plain data holder with public fields and no logic: a numeric code, message and success string
 * wrap a Data block and an Extra block. Data in turn nests four small classes holding name and
 * password pairs, token details and profile text.
 */
package com.cymedex.smartaquariumpro.user.m;

public class UserBean {

    public int code;
    public Data data;
    public Extra extra;
    public String message;
    public String success;

    /**
     * Non-static inner classes, so each instance is tied to an enclosing UserBean.
     */
    public class Data {

        public IotJson iotJson;
        public boolean isBind;
        public boolean isQuestionnaire;
        public String phone;
        public String token;
        public TokenJson tokenJson;
        public TuyaJson tuyaJson;
        public User user;
        public String user_id;

    }

    public class IotJson {

        public String iot_password;
        public String iot_username;
    }

    public class TokenJson {

        public String smsId;
        public String token;
        public String type;
        public String userid;
        public String username;
    }

    public class TuyaJson {

        public String tuya_password;
        public String tuya_username;
    }

    public class User {

        public String avatar;
        public String countryCode;
        public String nickname;
    }

    public class Extra {

        public String password;
        public String username;
    }
}
