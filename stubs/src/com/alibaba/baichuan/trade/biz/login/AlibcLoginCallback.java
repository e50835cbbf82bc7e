// Alibaba Baichuan stand-in (sign-in; not rebuilt): hears how a sign-in call ended.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code);

    void onFailure(int code, String msg);
}
