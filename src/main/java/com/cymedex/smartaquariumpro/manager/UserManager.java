/*
 * Checks that the logged-in user has accepted the user agreement and, if not, shows it and records
 * the acceptance. The chain runs getUserAgreement, then requestAgreement, then getAgreement (when
 * not yet accepted), then agreement (on OK). The loading dialog opened first stays up across the
 * first two requests and is closed at whichever step ends the chain. Every request posts to
 * Constants.getHttpLine(0) plus a path from string resources, with the stored token as a header.
 * Acceptance is saved locally as "user_agreement" = true.
 */
package com.cymedex.smartaquariumpro.manager;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.AddAgreementBean;
import com.cymedex.smartaquariumpro.user.m.AgreementUrlBean;
import com.cymedex.smartaquariumpro.user.m.UserAgreementBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.cymedex.smartaquariumpro.wdight.UserAgreementView;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UserManager {
    /**
     * Shared by the callbacks of the first two requests; each getUserAgreement call replaces it
     * with a new dialog.
     */
    private QMUIDialogUtils qmuiDialogUtils;

    public void getUserAgreement(Context context) {
        qmuiDialogUtils = new QMUIDialogUtils(context, context.getString(R.string.zz_loading));
        qmuiDialogUtils.showDialg();
        requestAgreement(context);
    }

    private void requestAgreement(Context context) {
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.user_agreement))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    UserAgreementBean userAgreementBean = new Gson().fromJson(response, UserAgreementBean.class);
                    // Code 200 with data true means the agreement was already accepted, so only
                    // the local flag is set.
                    if (userAgreementBean != null && userAgreementBean.code == 200) {
                        if (userAgreementBean.data) {
                            qmuiDialogUtils.dismiss();
                            ShareUtils.put(context,"user_agreement",true);
                        }else {
                            // The dialog is left open here; getAgreement closes it when its
                            // response or error arrives.
                            getAgreement(context);
                        }
                    }else {
                        qmuiDialogUtils.dismiss();
                        ToastUtils.showToast(context, userAgreementBean.message);
                    }
                } catch (Exception e) {
                    // Any parse or field error ends the chain, so the dialog is closed here too.
                    qmuiDialogUtils.dismiss();
                    ToastUtils.showToast(context, "data edrror");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Records acceptance of the given agreement id; no loading dialog is used, so errors only show
     * a toast.
     */
    private void agreement(Context context,String aggrementId) {
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.agreement))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .addParams("aggrementId", aggrementId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                AddAgreementBean addAgreementBean;
                try {
                    addAgreementBean = new Gson().fromJson(response, AddAgreementBean.class);
                } catch (Exception e) {
                    ToastUtils.showToast(context, "data edrror");
                    e.printStackTrace();
                    return;
                }
                // A null parse result is dropped without any message.
                if (addAgreementBean != null ) {
                    if (addAgreementBean.code == 200) {
                        ShareUtils.put(context,"user_agreement",true);
                    }else {
                        ToastUtils.showToast(context, addAgreementBean.message);
                    }

                }
            }
        });
    }

    private void getAgreement(Context context) {
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.get_agreement))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                qmuiDialogUtils.dismiss();
                ToastUtils.showToast(context, context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                // Closed before parsing, so every response path ends with the dialog gone.
                qmuiDialogUtils.dismiss();
                AgreementUrlBean addAgreementBean;
                try {
                    addAgreementBean = new Gson().fromJson(response, AgreementUrlBean.class);
                } catch (Exception e) {
                    ToastUtils.showToast(context, "data edrror");
                    e.printStackTrace();
                    return;
                }
                if (addAgreementBean != null ) {
                    if (addAgreementBean.code == 200) {
                        // aggrementUrl is shown in the view, and aggrementId is kept for the
                        // acceptance call.
                        UserAgreementView userAgreementView = new UserAgreementView(context, addAgreementBean.data.aggrementUrl);
                        userAgreementView.showDialog();
                        // In this code, acceptance is sent only from this OK click.
                        userAgreementView.okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                userAgreementView.dismissDialog();
                                agreement(context,addAgreementBean.data.aggrementId);
                            }
                        });
                    }else {
                        ToastUtils.showToast(context, addAgreementBean.message);
                    }

                }
            }
        });
    }
}
