// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the signed-in user.
package com.tuya.smart.android.user.bean;

public class User {
    private final String uid;
    private final String nickName;
    private final String headPic;

    public User(String uid, String nickName, String headPic) {
        this.uid = uid;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public String getNickName() { return nickName; }

    public String getHeadPic() { return headPic; }
}
