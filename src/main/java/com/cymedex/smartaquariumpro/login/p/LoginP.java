/*
 * Runs the login flows against the app server and the Tuya SDK and reports each step to a
 * SuccessOrError listener with a step number: 100 for password login, 200 for wxCodeLogin, 300 for
 * the Tuya login, 400 for uploadInfo and 500 for isQuestionnaire. tyDoLogin takes a UserBean of
 * the kind the login requests parse and signs in to Tuya with its iot credentials. It then chains
 * uploadInfo and after that isQuestionnaire. Only the last step stores is_login and reports
 * success with 500.
 */
package com.cymedex.smartaquariumpro.login.p;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.SuccessOrError;
import com.cymedex.smartaquariumpro.login.m.TypeBean;
import com.cymedex.smartaquariumpro.user.m.UserBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DeviceUtils;
import com.cymedex.smartaquariumpro.utils.Md5Utils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import okhttp3.Call;

public class LoginP {
    /**
     * Null until setSuccessOrErrorListener runs. Set it before starting a request, since most
     * callbacks call it directly.
     */
    private SuccessOrError successOrError;

    public void register() {

    }

    public void getCode(){
        TuyaHomeSdk.getUserInstance().getValidateCode("86", "13000000000", new IValidateCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(String code, String error) {

            }
        });
    }

    /**
     * Hashes psw with Md5Utils here, so callers pass the plain password. Any reply code below 300
     * counts as success.
     */
    public void doLogin(Context context,String phone,String psw) {
        OkHttpUtils.post()
                .url(context.getString(R.string.service_host_address)+"authentication/v1/users/phone/actions/signin")
                .addParams("phone",phone)
                .addParams("password", Md5Utils.md5(psw))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(successOrError!=null){
                    successOrError.setFailed(100,e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Gson returns null for an empty body, and the null check routes that case to the
                // network_anomaly text instead of a server message.
                UserBean userBean=new Gson().fromJson(response,UserBean.class);
                if(userBean!=null&&userBean.code<300){
                    successOrError.onSuccess(100,userBean);
                }else{
                    successOrError.setFailed(100,userBean!=null?userBean.message:context.getString(R.string.network_anomaly));
                }
            }
        });
    }

    /**
     * Exchanges code for a UserBean at Constants.getHttpLine(1). Only 200 is success, and on
     * success the current time in milliseconds is stored under token_set_time before the listener
     * is told.
     */
    public void wxCodeLogin(Context context,String code,String identityType){
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1)+context.getString(R.string.wxcode))
                .addParams("code",code)
                .addParams("identityType",identityType)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(successOrError!=null){
                    successOrError.setFailed(200,e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                UserBean userBean=new Gson().fromJson(response,UserBean.class);
                if(userBean!=null&&userBean.code==200){
                    ShareUtils.put(context,"token_set_time", System.currentTimeMillis());
                    successOrError.onSuccess(200,userBean);
                }else{
                    successOrError.setFailed(200,userBean!=null?userBean.message:context.getString(R.string.network_anomaly));
                }
            }
        });
    }

    /**
     * Posts username and the hashed password as psw, reporting as step 100. Unlike doLogin, it
     * requires exactly 200 and records token_set_time.
     */
    public void doLogin2(Context context,String username,String psw){
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1)+context.getString(R.string.login))
                .addParams("username",username)
                .addParams("psw",Md5Utils.md5(psw))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(successOrError!=null){
                    successOrError.setFailed(100,e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                UserBean userBean=new Gson().fromJson(response,UserBean.class);
                if(userBean!=null&&userBean.code==200){
                    ShareUtils.put(context,"token_set_time", System.currentTimeMillis());
                    successOrError.onSuccess(100,userBean);
                }else{
                    successOrError.setFailed(100,userBean!=null?userBean.message:context.getString(R.string.network_anomaly));
                }
            }
        });
    }

    /**
     * Reads data.user.countryCode and data.iotJson from userBean, so those parts of the reply must
     * be present. Success continues to uploadInfo instead of notifying the listener.
     */
    public void tyDoLogin(Context context,UserBean userBean) {
        TuyaHomeSdk.getUserInstance().loginWithUid(userBean.data.user.countryCode, userBean.data.iotJson.iot_username, userBean.data.iotJson.iot_password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                uploadInfo(context);
            }

            @Override
            public void onError(String code, String error) {
                // Prefixes the SDK's error text so the listener can tell that the failure came
                // from the Tuya step.
                successOrError.setFailed(300,"tuya："+error);
            }
        });
    }

    /**
     * Sends this phone's DeviceUtils unique id, the stored user_id and device_token, and
     * deviceType "0", with the stored token in a header. The values are read from ShareUtils at
     * request time.
     */
    private void uploadInfo(Context context) {
        // Uses getHttpLine(0), as isQuestionnaire does, while the login requests use
        // getHttpLine(1).
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.upload_info))
                .addHeader("token",ShareUtils.getString(context,"token"))
                .addParams("phoneUniqueId", DeviceUtils.getUniqueId(context))
                .addParams("userId",ShareUtils.getString(context,"user_id"))
                .addParams("deviceType","0")
                .addParams("youmengId",ShareUtils.getString(context,"device_token")).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        successOrError.setFailed(400,context.getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A rejected reply is shown as a Toast on the given context instead of
                        // going to the listener, so the chain stops with no step-400 callback.
                        UserBean userBean = new Gson().fromJson(response, UserBean.class);
                        if (userBean != null && userBean.code == 200) {
                            isQuestionnaire(context);
                        }else {
                            Toast.makeText(context,userBean!=null?userBean.message:context.getString(R.string.network_anomaly),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The last step of tyDoLogin's chain. On code 200 it stores is_login as true and passes the
     * parsed TypeBean to the listener as step 500.
     */
    private void isQuestionnaire(Context context) {
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.isquestionnaire))
                .addHeader("token",ShareUtils.getString(context,"token"))
                .addParams("userid",ShareUtils.getString(context,"user_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        successOrError.setFailed(500,context.getString(R.string.network_anomaly));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TypeBean typeBean=new Gson().fromJson(response,TypeBean.class);
                        if(typeBean!=null&&typeBean.code==200){
                            ShareUtils.put(context,"is_login",true);
                            successOrError.onSuccess(500,typeBean);
                        }else {
                            successOrError.setFailed(500,typeBean!=null?typeBean.message:context.getString(R.string.network_anomaly));
                        }
                    }
                });
    }

    /**
     * Replaces any earlier listener. Replies are delivered to whichever listener is current when
     * they arrive.
     */
    public void setSuccessOrErrorListener(SuccessOrError successOrError){
        this.successOrError=successOrError;
    }


}
