/*
 * Calls the SDK's formatStorage in runInBackground under BaseNetworkTask, with a progress dialog
 * showing the formatting string, and packs the outcome into a CameraHttpEZerrResult.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

/**
 * Starts formatting a camera's storage. Parameters: the device serial, then the storage index.
 */
public class CameraSDFormatTask extends BaseNetworkTask<String, CameraHttpEZerrResult<Boolean>> {
    public CameraSDFormatTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.formatting));
    }

    @Override
    protected CameraHttpEZerrResult<Boolean> runInBackground(List<String> list) {
        CameraHttpEZerrResult<Boolean> result = new CameraHttpEZerrResult<>();
        try {
            // list.get(1) must parse as an int; a NumberFormatException is not caught here.
            result.setResult(EZOpenSDK.getInstance().formatStorage(list.get(0), Integer.parseInt(list.get(1))));
            result.setCode(200);
        } catch (BaseException e) {
            // An SDK BaseException leaves result null and stores its code and object in place of
            // 200.
            result.setCode(e.getErrorCode());
            result.setObject(e.getObject());
        }
        return result;
    }
}
