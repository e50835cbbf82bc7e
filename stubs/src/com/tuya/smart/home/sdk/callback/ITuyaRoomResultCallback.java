// Tuya SDK stand-in (a cloud that commands devices; not rebuilt): the answer carrying one room.
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.RoomBean;

public interface ITuyaRoomResultCallback {
    void onSuccess(RoomBean bean);

    void onError(String errorCode, String errorMessage);
}
