package com.cymedex.smartaquariumpro.currency;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.WifiSignalListener;

import java.util.Collections;
import java.util.function.Consumer;

/**
 * The parts the device settings screens share, for the open device (ValueUtils.devId): its Wi-Fi
 * signal and sharing it with another account.
 */
public class SetDevP {
    private Activity activity;
    private boolean dark;

    public SetDevP(Activity activity) {
        this(activity, false);
    }

    /**
     * dark gives the share dialog the dark theme of the dark screens.
     */
    public SetDevP(Activity activity, boolean dark) {
        this.activity = activity;
        this.dark = dark;
    }

    public void getDevWifiSignalIntensit(TextView view) {
        requestWifiSignal(view::setText);
    }

    public void getDevWifiSignalIntensit(QMUICommonListItemView item) {
        requestWifiSignal(item::setDetailText);
    }

    /**
     * The device answers in dBm, shown e.g. as "-56dBm". A device that cannot answer, such as an
     * offline one, shows the offline text.
     */
    private void requestWifiSignal(Consumer<String> show) {
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String signal) {
                show.accept(signal + "dBm");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                show.accept(activity.getString(R.string.offline));
            }
        });
    }

    /**
     * Asks for the account to share the device with, then shares it through the home it belongs
     * to (ValueUtils.homeId). An empty account is refused.
     */
    public void shareDev() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.et_dialog, null);
        ((TextView) layout.findViewById(R.id.tv_msg)).setText(R.string.share_account_tip);
        EditText et = layout.findViewById(R.id.et);
        new AlertDialog.Builder(activity, dark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.dev_share)
                .setView(layout)
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> share(et.getText().toString().trim()))
                .show();
    }

    private void share(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(activity, activity.getString(R.string.account_no_null));
            return;
        }
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(ValueUtils.homeId, Constants.countryCode, account,
                Collections.singletonList(ValueUtils.devId), new ITuyaResultCallback<SharedUserInfoBean>() {
                    @Override
                    public void onSuccess(SharedUserInfoBean result) {
                        ToastUtils.showToast(activity, activity.getString(R.string.share_success));
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ToastUtils.showToast(activity, activity.getString(R.string.share_failed) + errorMessage);
                    }
                });
    }
}
