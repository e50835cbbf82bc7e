/*
 * Wraps two device-name requests to the server. getdevicebasicinfobyid posts a device id and
 * passes the parsed reply, whatever its code, to the GetDevName listener set with setGetDevName.
 * updatedevnamebyidpluindex posts a new name for one plugin index and calls the given
 * UpNameSuccess only when the reply code is 200. Both send the saved login token and show a
 * network toast when the request fails.
 */
package com.cymedex.smartaquariumpro.currency.tfB;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.ReturnBean;
import com.cymedex.smartaquariumpro.currency.SoEBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class DevFunctionExtendsP {

    private Context context;
    /**
     * Set through setGetDevName. It must be set before a getdevicebasicinfobyid reply comes back,
     * since onResponse calls it without a check.
     */
    private GetDevName getDevName;

    public DevFunctionExtendsP(Context context) {
        this.context = context;
    }

    public void setGetDevName(GetDevName getDevName) {
        this.getDevName = getDevName;
    }

    /**
     * Receives the whole ReturnBean, so callers check the code and data themselves.
     */
    public interface GetDevName{
        void devName(ReturnBean<List<DevJackBean>> devJackBeans);
    }

    //--------设备名称获取---------------
    public void getdevicebasicinfobyid(String deviceId){
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.getdevicebasicinfobyid))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("deviceId",deviceId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the listener is not called, so callers only see the
                        // toast.
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();

                        ReturnBean<List<DevJackBean>> goodBean =
                                gson.fromJson(response,
                                        new TypeToken<ReturnBean<List<DevJackBean>>>() {}.getType());
                        // Gson turns an empty body into null, and that null is what the listener
                        // gets.
                        getDevName.devName(goodBean);
                    }
                });
    }

    //---------修改设备名称-----------------

    public void updatedevnamebyidpluindex(String deviceId,String pluginIndex,String name,UpNameSuccess callBack){
        OkHttpUtils.post().url(Constants.getHttpLine(0) + context.getString(R.string.updatedevnamebyidpluindex))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("deviceId",deviceId)
                .addParams("pluginIndex",pluginIndex)
                .addParams("name",name)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        SoEBean soEBean = gson.fromJson(response, SoEBean.class);
                        // Any code other than 200 shows the server's message, and callBack is not
                        // called.
                        if(soEBean.getCode()==200){
                            callBack.success();
                        }else{
                            Toast.makeText(context,soEBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Called once per successful rename, with no data passed.
     */
    public interface UpNameSuccess{
        void success();
    }

}
