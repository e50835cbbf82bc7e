/*
 * Gets an access token for the camera cloud from the app's own backend and caches it with its
 * expiry through ShareUtils. It then either lists the account's cameras or hands the token back.
 * It also requests a Wi-Fi setup QR code, deletes a camera through the backend and renames one
 * through the cloud API. Every result goes to the single YsCallback, either as onSuccess with an
 * Object whose type depends on the request (a device list, a token string, a QR-code bean or an
 * empty string) or as setFailed with a message. All requests are asynchronous OkHttpUtils calls,
 * so results arrive later in the callbacks.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.Constants;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

import okhttp3.Call;

public class YsPresenter {


    /**
     * Used to read and write the stored login token, user id and cloud token, and to resolve
     * string resources for backend paths.
     */
    private Context context;
    /**
     * Single listener shared by all requests. It stays null until setYsCallback is called, and
     * each response path checks it, so results are dropped silently while it is null.
     */
    private YsCallback ysCallback;

    public YsPresenter(Context context){
        this.context = context;
    }

    /**
     * Reuses the stored token only when both it and its expiry are present and the current time in
     * milliseconds is still below the expiry; otherwise it fetches a new token, which then also
     * loads the device list. For example, a stored expiry of 5000 is used at time 4999 but
     * refetched at 5000, because the test is >=. A non-numeric stored expiry makes Long.valueOf
     * throw here.
     */
    public void getYSToken() {
        if (TextUtils.isEmpty(ShareUtils.getString(context, "ysexpireTime")) || TextUtils.isEmpty(ShareUtils.getString(context, "ys_token"))) {
            getToken();
        } else {
            long expireTime = Long.valueOf(ShareUtils.getString(context, "ysexpireTime"));
            if (System.currentTimeMillis() >= expireTime) {
                getToken();
            } else {
                // On this cached path the token is not registered with EZOpenSDK again; only the
                // device list is requested.
                getYsDeviceList(ShareUtils.getString(context, "ys_token"));
            }
        }
    }

    /**
     * Uses the same cache test as getYSToken, but ends by passing the token string to onSuccess
     * instead of loading devices, so a caller can tell the two apart by the object's type.
     */
    public void getYsToken2(){
        if (TextUtils.isEmpty(ShareUtils.getString(context, "ysexpireTime")) || TextUtils.isEmpty(ShareUtils.getString(context, "ys_token"))) {
            Log.i("iosdlfkasdf","11111");
            getToken2();
        } else {
            long expireTime = Long.valueOf(ShareUtils.getString(context, "ysexpireTime"));
            if (System.currentTimeMillis() >= expireTime) {
                getToken2();
            } else {
                Log.i("iosdlfkasdf","wwwww");
                if(ysCallback!=null){
                    Log.i("iosdlfkasdf","vvvvvv");
                    ysCallback.onSuccess(ShareUtils.getString(context, "ys_token"));
                }
            }
        }
    }


    /**
     * On code 200 it saves the token and expiry, registers the token with EZOpenSDK, then loads
     * devices. Request errors go to setFailed; other codes are ignored.
     */
    private void getToken() {
        // The backend is addressed through Constants.getHttpLine(1) plus a path resource, and the
        // request carries the stored login token as a header and the stored user id as a
        // parameter.
        OkHttpUtils.post().url(Constants.getHttpLine(1) + context.getString(R.string.get_ys_token))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(ysCallback!=null){
                    ysCallback.setFailed(e.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                YsTokenBean ysTokenBean = new Gson().fromJson(response, YsTokenBean.class);
                if (ysTokenBean.code == 200) {
                    ShareUtils.put(context, "ys_token", ysTokenBean.data.accessToken);
                    // The expiry is saved as returned; getYSToken and getYsToken2 later parse it
                    // as a long and compare it with epoch milliseconds.
                    ShareUtils.put(context, "ysexpireTime", ysTokenBean.data.expireTime);
                    EZOpenSDK.getInstance().setAccessToken(ysTokenBean.data.accessToken);//设置全局ACCESSTOKEN
                    getYsDeviceList(ysTokenBean.data.accessToken);
                }
            }
        });
    }

    /**
     * Sends the same request as getToken, but a non-200 reply is reported through setFailed with
     * the server message, and success returns the token instead of listing devices.
     */
    private void getToken2(){
        Log.i("qwerqwercccccc", "ewewewe");
        Log.i("qwerqwercccccc", ShareUtils.getString(context, "user_id"));
        OkHttpUtils.post()
                .url(Constants.getHttpLine(1) + context.getString(R.string.get_ys_token))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("userId", ShareUtils.getString(context, "user_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("iosdlfkasdf", "ewewewe");
                        Log.i("iosdlfkasdf", call.toString() + " " + e.toString() + " " + id);
                        if(ysCallback!=null){
                            ysCallback.setFailed(e.getMessage());
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("iosdlfkasdf", "wererterterter");
                        YsTokenBean ysTokenBean = new Gson().fromJson(response, YsTokenBean.class);
                        if (ysTokenBean.code == 200) {
                            ShareUtils.put(context, "ys_token", ysTokenBean.data.accessToken);
                            ShareUtils.put(context, "ysexpireTime", ysTokenBean.data.expireTime);
                            EZOpenSDK.getInstance().setAccessToken(ysTokenBean.data.accessToken);//设置全局ACCESSTOKEN
                            if(ysCallback!=null){
                               // Reads back the token just stored, so the caller gets the same
                               // value as ysTokenBean.data.accessToken.
                               ysCallback.onSuccess(ShareUtils.getString(context, "ys_token"));
                            }
                        }else if(ysCallback!=null){
                            ysCallback.setFailed(ysTokenBean.message);
                        }
                    }
                });
    }


    /**
     * A null or empty token returns without any request or callback. Only the first page of at
     * most 50 devices is requested. Transport errors are ignored, so a caller waiting on the list
     * never gets setFailed from this method.
     */
    public void getYsDeviceList(String token) {
        // The try covers only building and queuing the request; onResponse runs later, outside it.
        try {
            if (!TextUtils.isEmpty(token)) {
                OkHttpUtils.post().url("https://open.ys7.com/api/lapp/device/list")
                        .addParams("accessToken", token)
                        .addParams("pageStart", "0")
                        .addParams("pageSize", "50")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Gson leaves data null when the reply has no such field, so
                                // onSuccess may receive null instead of a list.
                                YsDeviceBean ysDeviceBean = new Gson().fromJson(response, YsDeviceBean.class);
                                List<YsDeviceBean.YsDeviceInfo> data = ysDeviceBean.data;
                                if(ysCallback!=null){
                                    ysCallback.onSuccess(data);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Wi-Fi SSID and password to get a setup QR code. Failures are logged and passed to
     * setFailed.
     */
    public void getYsWifiQRCode(String ysToken, String name, String pwd) {
        OkHttpUtils.post()
                .url("https://open.ys7.com/api/lapp/device/wifi/qrcode")
                .addParams("accessToken", ysToken)
                .addParams("ssid", name)
                .addParams("password", pwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("iosdmnnfhffjf", call.toString() + "  " + e.toString() + id);
                        if(ysCallback!=null){
                            ysCallback.setFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("werqwerqwerqw", response + " " + id);
                        // The parsed bean is passed on whatever code the reply carries, so
                        // checking the result is left to the callback.
                        YsRQCodeBean ysRQCodeBean = new Gson().fromJson(response, YsRQCodeBean.class);
                        if(ysCallback!=null){
                            ysCallback.onSuccess(ysRQCodeBean);
                        }
                    }
                });

    }


    public void addYsDevice(){

    }
   /**
    * Deletion goes through the app's backend rather than the cloud API and uses the login token
    * header and the user id. Success is signalled by onSuccess with an empty string.
    */
   public void deleteYsDevice(String serlizeNo){
       OkHttpUtils.post().url(Constants.getHttpLine(1) + context.getString(R.string.delete_ys_camera))
               .addHeader("token", ShareUtils.getString(context, "token"))
               .addParams("deviceSerial", serlizeNo)
               .addParams("userId", ShareUtils.getString(context, "user_id"))
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call call, Exception e, int id) {
                       if(ysCallback!=null){
                           ysCallback.setFailed(e.getMessage());
                       }
                   }

                   @Override
                   public void onResponse(String response, int id) {
                       YsAddBean ysAddBean = new Gson().fromJson(response, YsAddBean.class);
                       // The code is compared as a number here, while updateYsCameraName compares
                       // its code as the string "200".
                       if(ysAddBean.code==200){
                           if(ysCallback!=null){
                               ysCallback.onSuccess("");
                           }
                       }else{
                           if(ysCallback!=null){
                               ysCallback.setFailed(ysAddBean.message);
                           }
                       }

                   }
               });

   }

   /**
    * Uses the stored cloud token as is, without the expiry check that getYSToken does, so it
    * depends on an earlier token fetch. Success gives onSuccess an empty string; any other code
    * sends the bean's msg to setFailed.
    */
   public void updateYsCameraName(String serlizeNo,String name){
       OkHttpUtils.post().url("https://open.ys7.com/api/lapp/device/name/update")
               .addParams("accessToken", ShareUtils.getString(context,"ys_token"))
               .addParams("deviceSerial", serlizeNo)
               .addParams("deviceName", name)
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call call, Exception e, int id) {
                       if(ysCallback!=null){
                           ysCallback.setFailed(e.getMessage());
                       }
                   }

                   @Override
                   public void onResponse(String response, int id) {
                       YsDeviceBean ysDeviceBean = new Gson().fromJson(response, YsDeviceBean.class);
                       if(ysDeviceBean.code.equals("200")){
                           if(ysCallback!=null){
                               ysCallback.onSuccess("");
                           }
                       }else{
                           if(ysCallback!=null){
                               ysCallback.setFailed(ysDeviceBean.msg);
                           }
                       }

                   }
               });
   }




    /**
     * onSuccess carries a List of device infos, a token String, a YsRQCodeBean or an empty String,
     * depending on the request, so implementations must cast according to the call they made.
     */
    public interface YsCallback {
        void onSuccess(Object object);
        void setFailed(String msg);
    }

    /**
     * Replaces any earlier listener; set it before issuing requests whose results are needed.
     */
    public void setYsCallback(YsCallback ysCallback) {
        this.ysCallback = ysCallback;
    }

}
