/*
 * Looks up one camera's device info through EZOpenSDK in the background and wraps it with a
 * numeric status code, showing a query dialog from the moment the task is built.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraGetDeviceInfoTask extends BaseNetworkTask<String,CameraHttpEZerrResult<EZDeviceInfo>> {
    public CameraGetDeviceInfoTask(Context context) {
        super(context);
        setProgressDialog(true,"设备信息查询中...");
    }

    @Override
    protected CameraHttpEZerrResult<EZDeviceInfo> runInBackground(List<String> list) {
        CameraHttpEZerrResult<EZDeviceInfo> cameraHttpEZerrResult = new CameraHttpEZerrResult();

        try {
            // Code 200 is set before the call; if getDeviceInfo throws, the SDK error code and
            // error object replace it. Only the first parameter, the device serial, is read.
            cameraHttpEZerrResult.setCode(200);
            cameraHttpEZerrResult.setResult(EZOpenSDK.getInstance().getDeviceInfo(list.get(0)));
        } catch (BaseException e) {
            cameraHttpEZerrResult.setCode(e.getErrorCode());
            cameraHttpEZerrResult.setObject(e.getObject());
        }
        return cameraHttpEZerrResult;
    }
}
