/*
 * Fetches advertisement data by POSTing to an address built from Constants.getHttpLine(0) and a
 * string resource, then passes the raw response text to the SoE listener with code 100. setSoE
 * must be called before getadvertisement, and the context must be an Activity, because both
 * callbacks cast it to one. Callbacks that arrive after the activity has begun finishing are
 * dropped.
 */
package com.cymedex.smartaquariumpro.currency.ad;

import android.app.Activity;
import android.content.Context;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.SoE;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AdvertisementP {

    private Context context;

    private SoE listener;

    public AdvertisementP(Context context) {
        this.context = context;
    }

    public void setSoE(SoE listener) {
        this.listener = listener;
    }

    /**
     * 广告
     */

    public void getadvertisement() {
        String url = Constants.getHttpLine(0) + context.getApplicationContext().getString(R.string.getadvertisement);
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The finishing check keeps a closing screen from being updated after the
                        // request returns late.
                        if (!((Activity) context).isFinishing()) {
                            // Failure reports a fixed network message with the same code 100 that
                            // success uses, so the listener cannot tell the two apart by code.
                            listener.error(100, context.getString(R.string.please_check_network));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!((Activity) context).isFinishing()) {
                            listener.success(100, response);
                        }
                    }
                });
    }
}
