/*
 * Runs a background probe of a camera by serial number through EZOpenSDK while showing a
 * status-query progress dialog, and wraps the SDK result for the caller.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.Context;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import java.util.List;

public class CameraGetStatuTask extends BaseLoadingTask<String, CameraHttpEZerrResult<EZProbeDeviceInfoResult>> {

    public CameraGetStatuTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.status_query));
    }

    @Override
    protected CameraHttpEZerrResult<EZProbeDeviceInfoResult> runInBackground(List<String> list) {
        CameraHttpEZerrResult<EZProbeDeviceInfoResult> result = new CameraHttpEZerrResult<>();
        // Only the first parameter is read as the serial, so an empty list throws. The code is set
        // to 200 every time, so the caller has to find probe failures in the result's base
        // exception.
        EZProbeDeviceInfoResult probeDeviceInfoResult = EZOpenSDK.getInstance().probeDeviceInfo(list.get(0), "c6");
        result.setCode(200);
        result.setResult(probeDeviceInfoResult);
        return result;
    }
}
