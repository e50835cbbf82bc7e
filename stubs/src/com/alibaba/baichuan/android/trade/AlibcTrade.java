// Alibaba Baichuan stand-in (shop pages; not rebuilt): shows a shop page by handing its URL on to a
// plain android.intent.action.VIEW. A page that cannot be shown is reported to the callback's
// onFailure; no trade happens here, so onTradeSuccess is never called.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

public class AlibcTrade {

    /** taokeParams (affiliate parameters) and exParams are not used by a plain page. 0 shown, -1 not. */
    public static int show(Activity activity, AlibcPage page, AlibcShowParams showParams, Object taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl())));
            return 0;
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onFailure(-1, "cannot show " + page.getUrl());
            return -1;
        }
    }
}
