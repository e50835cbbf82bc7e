/*
 * Fetches info for a single device serial given at construction and returns it as a one-element
 * list with a numeric status code, for callers that expect a list. The three constructors differ
 * only in whether a serial is stored and whether a query dialog is shown.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraGetDeviceListTask extends BaseNetworkTask<Void,CameraHttpEZerrResult<List<EZDeviceInfo>>>{
    private String deviceSerial;
    public CameraGetDeviceListTask(Context context, String deviceSerial) {
        super(context);
        this.deviceSerial = deviceSerial;
        setProgressDialog(true,context.getString(R.string.querying_camera_text));
    }
    public CameraGetDeviceListTask(Context context, String deviceSerial,boolean needDialog) {
        super(context);
        this.deviceSerial = deviceSerial;
        if (needDialog)
            setProgressDialog(true,context.getString(R.string.querying_camera_text));
    }

    /**
     * This constructor stores no serial, so deviceSerial stays null and is passed to getDeviceInfo
     * as it is.
     */
    public CameraGetDeviceListTask(Context context,boolean needDialog) {
        super(context);
        setProgressDialog(needDialog,context.getString(R.string.querying_camera_text));
    }

    @Override
    protected CameraHttpEZerrResult<List<EZDeviceInfo>> runInBackground(List<Void> list) {
        final CameraHttpEZerrResult<List<EZDeviceInfo>> extraResult = new CameraHttpEZerrResult();
        try {
            //定义返回值
            List<EZDeviceInfo> data = new ArrayList<>();
            //添加设备
            data.add(EZOpenSDK.getInstance().getDeviceInfo(deviceSerial));
            // Code 200 is set only after the SDK call returns. On an exception the list is never
            // set, and the code and object come from the exception.
            extraResult.setCode(200);
            extraResult.setResult(data);
        } catch (BaseException e) {
            e.printStackTrace();
            extraResult.setCode(e.getErrorCode());
            extraResult.setObject(e.getObject());
        }
        return extraResult;
    }
}
