/*
 * Fetches the province list, the cities of a province and the areas of a city from the server, and
 * hands each parsed ThirdPartyAddressBean to an AddressPInterface listener. Each request posts to
 * the base from Constants.getHttpLine(0) plus a path from string resources, with the token as a
 * header. Failures report onError with 0, 1 or 2 for the province, city or area step. Callers
 * build it with a Context and set the listener before a request starts, since the context builds
 * the request and the listener receives the reply.
 */
package com.cymedex.smartaquariumpro.currency;

import android.content.Context;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddressP {
    private AddressPInterface addressPInterface;
    private Context context;
    /**
     * Leaves context null, yet every request method reads it to build the URL and the token
     * header.
     */
    public AddressP(){

    }
    public AddressP(Context context){
        this.context=context;
    }
    /**
     * Responses still pending go to whichever listener is set when they arrive, because the
     * callbacks read this field at that moment.
     */
    public void setAddressPInterface(AddressPInterface addressPInterface){
        this.addressPInterface=addressPInterface;
    }
    public void getAllProvincelist(){
        // The token header is read through ShareUtils each time a request is built.
        OkHttpUtils.post().url(Constants.getHttpLine(0)+context.getString(R.string.getallprovincelist))
                .addHeader("token", ShareUtils.getString(
                        context, "token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                addressPInterface.onError(0);
            }

            @Override
            public void onResponse(String s, int i) {
                ThirdPartyAddressBean thirdPartyAddressBean=new Gson().fromJson(s,ThirdPartyAddressBean.class);
                // Only code 200 counts as success; any other code, such as 500, is reported as
                // onError(0) and the body is dropped.
                if(thirdPartyAddressBean.getCode()==200){
                    addressPInterface.getProvince(thirdPartyAddressBean);
                }else {
                    addressPInterface.onError(0);
                }
            }
        });
    }
    /**
     * proId is sent as the provinceCode form field; the reply goes to getCity, or onError(1) on
     * failure.
     */
    public void getCitylistByProId(String proId){
        OkHttpUtils.post().url(Constants.getHttpLine(0)+context.getString(R.string.getcitylistbyproid))
                .addHeader("token", ShareUtils.getString(
                        context, "token"))
                .addParams("provinceCode",proId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                addressPInterface.onError(1);
            }

            @Override
            public void onResponse(String s, int i) {
                ThirdPartyAddressBean thirdPartyAddressBean=new Gson().fromJson(s,ThirdPartyAddressBean.class);
                if(thirdPartyAddressBean.getCode()==200){
                    addressPInterface.getCity(thirdPartyAddressBean);
                }else {
                    addressPInterface.onError(1);
                }
            }
        });
    }
    /**
     * cityId is sent as the cityCode form field; the reply goes to getArea, or onError(2) on
     * failure.
     */
    public void getArealistByCityId(String cityId){
        OkHttpUtils.post().url(Constants.getHttpLine(0)+context.getString(R.string.getarealistbycityid))
                .addHeader("token", ShareUtils.getString(
                        context, "token"))
                .addParams("cityCode",cityId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                addressPInterface.onError(2);
            }

            @Override
            public void onResponse(String s, int i) {
                ThirdPartyAddressBean thirdPartyAddressBean=new Gson().fromJson(s,ThirdPartyAddressBean.class);
                if(thirdPartyAddressBean.getCode()==200){
                    addressPInterface.getArea(thirdPartyAddressBean);
                }else {
                    addressPInterface.onError(2);
                }
            }
        });
    }
}
