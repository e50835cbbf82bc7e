/*
 * Acts on the device whose id is in ValueUtils.devId, so that value must be set before any call.
 * The signal methods ask Tuya for the device's Wi-Fi strength and write the reading, or an error
 * text, into whichever view was passed. shareDev opens a phone-number dialog and shares the device
 * with that account, inside home ValueUtils.homeId and under Constants.countryCode.
 */
package com.cymedex.smartaquariumpro.currency;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.EditPhoneNumberView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.WifiSignalListener;

import java.util.Collections;

/**
 * The device settings screens' shared parts for the device ValueUtils.devId: its Wi-Fi signal and
 * sharing it with another account (dark: the dark screens' dialog).
 */
public class SetDevP {
    private final Activity activity;
    private final boolean dark;
    /**
     * Built on the first shareDev call and reused by every later call.
     */
    private EditPhoneNumberView editPhoneNumberView;

    public SetDevP(Activity activity) {
        // Defaults to the light dialog.
        this(activity, false);
    }

    public SetDevP(Activity activity, boolean dark) {
        this.activity = activity;
        this.dark = dark;
    }

    public void getDevWifiSignalIntensit(TextView textView) {
        requestSignal(textView, null);
    }

    public void getDevWifiSignalIntensit(QMUICommonListItemView itemView) {
        requestSignal(null, itemView);
    }

    /** Shows the signal as "-50dBm" in the text view or the row's detail text. */
    private void requestSignal(TextView textView, QMUICommonListItemView itemView) {
        // Exactly one of textView and itemView is non-null; show picks its target by testing
        // textView alone.
        TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String signal) {
                // A reading of "-50" is shown as "-50dBm".
                show(signal + "dBm");
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // The status_get_error string followed directly by Tuya's error code.
                show(activity.getString(R.string.status_get_error) + errorCode);
            }

            private void show(String text) {
                // Posts to the UI thread, so the view is only touched there, whatever thread the
                // listener is called on.
                activity.runOnUiThread(() -> {
                    if (textView != null) textView.setText(text);
                    else itemView.setDetailText(text);
                });
            }
        });
    }

    /** Asks for the phone number of the account to share the device with, then shares it. */
    public void shareDev() {
        if (editPhoneNumberView == null) {
            editPhoneNumberView = new EditPhoneNumberView(activity, dark);
        }
        editPhoneNumberView.showDialog();
        // Set again on every shareDev call, replacing the previous listener on the same reused
        // button.
        editPhoneNumberView.okTv.setOnClickListener(v -> {
            String phone = editPhoneNumberView.et.getText().toString().trim();
            // An empty or blank number stops here with a toast, and the dialog stays open.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(activity, R.string.phone_no_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Shares this one device only, within home ValueUtils.homeId, with the account found
            // by country code plus phone number.
            TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(ValueUtils.homeId, Constants.countryCode, phone,
                    Collections.singletonList(ValueUtils.devId), new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            // On failure the dialog stays open, so the number can be corrected and
                            // sent again.
                            Toast.makeText(activity, activity.getString(R.string.dev_share_failure) + error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            // Only a successful share closes the dialog.
                            editPhoneNumberView.dismissDialog();
                            Toast.makeText(activity, R.string.dev_share_success, Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }
}
