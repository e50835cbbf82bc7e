/*
 * Background task that probes one camera serial through EZOpenSDK while a progress dialog with the
 * status-query text is shown.
 */
package com.cymedex.smartaquariumpro.ys.dms;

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
    protected CameraHttpEZerrResult<EZProbeDeviceInfoResult> runInBackground(List<String> strings) {

        CameraHttpEZerrResult<EZProbeDeviceInfoResult> result = new CameraHttpEZerrResult<EZProbeDeviceInfoResult>();
        // Only the first list element is used. The code is always set to 200, so callers must look
        // for errors in the probe result's base exception.
        EZProbeDeviceInfoResult probeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(strings.get(0), "c6");
        result.setCode(200);
        result.setResult(probeDeviceInfo);
        return result;
    }
}
