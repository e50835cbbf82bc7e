/*
 * Sends and verifies SMS codes over HTTP for the login screens and reports each result to one
 * JyListener. Each request method posts form parameters and parses the reply into a CodeBean, then
 * calls onSuccess with it or setFailed with a message. Network errors give the network_anomaly
 * string. setJyListener must be called before a reply arrives, since every callback uses the
 * listener directly. sendCode and yzCode use the service_host_address routes, accept any code
 * below 300 and report msg; yzCode2 and sendCode2 use Constants.getHttpLine(1), accept only 200
 * and report message.
 */
package com.cymedex.smartaquariumpro.login.p;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.JyListener;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CodeP {
    /**
     * Replaced by each setJyListener call, so only the listener set last receives replies,
     * including replies to requests started earlier.
     */
    private JyListener jyListener;
    /**
     * Used for resource strings both when a request is built and inside its callbacks, so it is
     * held for the life of this object.
     */
    private Context context;

    public CodeP(Context context) {
        this.context = context;
    }

    /**
     * Asks the random-SMS route for a code of length 4 for phone. A reply code of 250 counts as
     * success here, as does any value below 300.
     */
    public void sendCode(String phone){
        OkHttpUtils.post()
                .url(context.getString(R.string.service_host_address)+"sms/v1/actions/send_random_SMS")
                .addParams("key","")
                .addParams("phone",phone)
                .addParams("codeLength","4")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean= new Gson().fromJson(response,CodeBean.class);
                if(codeBean.code<300){
                    jyListener.onSuccess(codeBean);
                }else{
                    jyListener.setFailed(codeBean.msg);
                }
            }
        });
    }

    /**
     * Posts phone, uuid and code to the verify route, using the same below-300 success rule as
     * sendCode.
     */
    public void yzCode(String phone,String uuid,String code){
        OkHttpUtils.post()
                .url(context.getString(R.string.service_host_address)+"sms/v1/actions/verify")
                .addParams("phone",phone)
                .addParams("uuid",uuid)
                .addParams("code",code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean=new Gson().fromJson(response,CodeBean.class);
                if(codeBean.code<300){
                    jyListener.onSuccess(codeBean);
                }else{
                    jyListener.setFailed(codeBean.msg);
                }
            }
        });
    }

    /**
     * Verifies valiCode together with token and smsId. Only 200 is success, so a reply of 201 goes
     * to setFailed with the message field.
     */
    public void yzCode2(String phone,String token,String valiCode,String smsId){
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1)+context.getString(R.string.yz_code))
                .addParams("phone",phone)
                .addParams("token",token)
                .addParams("valiCode",valiCode)
                .addParams("smsId",smsId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                CodeBean codeBean=new Gson().fromJson(response,CodeBean.class);
                if(codeBean.code==200){
                    jyListener.onSuccess(codeBean);
                }else{
                    jyListener.setFailed(codeBean.message);
                }
            }
        });
    }

    public void sendCode2(String phone,String type) {
        // Logs the inputs, including the shared country code and bind_type, before sending.
        Log.i("hsiuydf",phone+" "+type+" "+Constants.countryCode+" "+Constants.bind_type);

        // TextUtils.isEmpty is also true for null, so a null value is replaced in the shared
        // Constants field itself. Later readers of that field see the change too.
        if(TextUtils.isEmpty(Constants.countryCode)){
            Constants.countryCode="";
        }
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1)+context.getString(R.string.send_code))
                .addParams("phone",phone)
                .addParams("type",type)
                .addParams("identityType",Constants.bind_type)
                .addParams("countryCode",Constants.countryCode)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                jyListener.setFailed(context.getString(R.string.network_anomaly));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("liuosidf",response);
                CodeBean codeBean=new Gson().fromJson(response,CodeBean.class);
                if(codeBean.code==200){
                    jyListener.onSuccess(codeBean);
                }else{
                    jyListener.setFailed(codeBean.message);
                }
            }
        });
    }

    /**
     * Must be called before the request whose reply this listener should receive.
     */
    public void setJyListener(JyListener jyListener) {
        this.jyListener = jyListener;
    }
}
