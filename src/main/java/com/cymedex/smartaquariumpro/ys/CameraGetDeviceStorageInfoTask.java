/*
 * Fetches the list of storage status entries for the device serial passed as the first parameter
 * and wraps it with a string status code. The dialog is shown only if isShow is true.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

public class CameraGetDeviceStorageInfoTask extends BaseNetworkTask<String,DefaultHttpDataResult<List<EZStorageStatus>>>{
    public CameraGetDeviceStorageInfoTask(Context context,Boolean isShow) {
        super(context);
        setProgressDialog(isShow,context.getString(R.string.loading_sdcard_message));
    }

    @Override
    protected DefaultHttpDataResult<List<EZStorageStatus>> runInBackground(List<String> list) {
        final DefaultHttpDataResult<List<EZStorageStatus>> extraResult = new DefaultHttpDataResult();
        try {
            // "CM0000" marks success. On a BaseException the numeric error code is turned into a
            // string, the result stays unset, and no error object is copied.
            extraResult.setCode("CM0000");
            extraResult.setResult(EZOpenSDK.getInstance().getStorageStatus(list.get(0)));
        } catch (BaseException e) {
            e.printStackTrace();
            extraResult.setCode(e.getErrorCode()+"");
        }
        return extraResult;

    }
}
