/*
 * Sends the address requests (list, update, add, delete) as POSTs through OkHttpUtils. Each URL is
 * the base from Constants.getHttpLine(0) plus a path from a string resource, with the stored
 * "token" as a header. Gson parses each response. Code 200 passes the list to AddressListDataIn,
 * or calls success() on the SoE2 for the other three, while any other code toasts the server
 * message and a network error toasts a fixed text. Callbacks must be set before a response
 * arrives, and SoE2.error() is never called from here.
 */
package com.cymedex.smartaquariumpro.currency.AddressManage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.SoE2;
import com.cymedex.smartaquariumpro.currency.SoEBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddressManageP {
    /**
     * Used for string resources, reading the token and showing toasts.
     */
    private Context context;
    private AddressListDataIn addressListDataIn;
    /**
     * One callback serves add, update and delete. Setting it again replaces it, so the last one
     * set gets every later result.
     */
    private SoE2 requestCallback;

    public AddressManageP(Context context) {
        this.context = context;
    }

    public void setAddressListDataIn(AddressListDataIn addressListDataIn) {
        this.addressListDataIn = addressListDataIn;
    }

    //设置请求回调（增删改）
    public void setSoE2(SoE2 requestCallback) {
        this.requestCallback = requestCallback;
    }

    //获取用户的收获地址列表
    public void getUserAddressList() {
        // Only the token identifies whose list is returned; no form parameters are sent.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.getuseraddresslist))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only the code is checked before the bean goes to the listener; its data
                        // list may still be null.
                        AddressListBean addressListBean = new Gson().fromJson(response, AddressListBean.class);
                        if (addressListBean.getCode() == 200) {
                            addressListDataIn.success(addressListBean);
                        } else {
                            Toast.makeText(context, addressListBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //编辑更新收获地址
    public void upDateUserAddress(String id, String provinceid, String cityid, String areaid, String receiver, String phone, String areaAddress, String address, String defaultFlag) {
        // Null or empty values become "" so every addParams call below gets a non-null string. For
        // example, a null cityid is sent as an empty cityid field.
        if (TextUtils.isEmpty(provinceid))
            provinceid = "";
        if (TextUtils.isEmpty(id))
            id = "";
        if (TextUtils.isEmpty(cityid))
            cityid = "";
        if (TextUtils.isEmpty(areaid))
            areaid = "";
        if (TextUtils.isEmpty(provinceid))
            provinceid = "";
        if (TextUtils.isEmpty(areaAddress))
            areaAddress = "";
        if (TextUtils.isEmpty(address))
            address = "";
        if (TextUtils.isEmpty(defaultFlag))
            defaultFlag = "";
        if (TextUtils.isEmpty(receiver))
            receiver = "";
        if (TextUtils.isEmpty(phone))
            phone = "";
        // Every field is sent as a form parameter under the name shown, including the id that
        // picks the record.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.updateuseraddress))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("id", id)
                .addParams("provinceid", provinceid)
                .addParams("cityid", cityid)
                .addParams("areaid", areaid)
                .addParams("address", address)
                .addParams("defaultFlag", defaultFlag)
                .addParams("areaAddress", areaAddress)
                .addParams("receiver", receiver)
                .addParams("phone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Success is judged only by code 200 in the parsed body.
                        SoEBean soEBean = new Gson().fromJson(response, SoEBean.class);
                        if (soEBean.getCode() == 200) {
                            requestCallback.success();
                        } else {
                            Toast.makeText(context, soEBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //新增添加收获地址
    public void addUserAddress(String provinceid, String cityid, String areaid, String receiver, String phone, String areaAddress, String address, String defaultFlag) {
        // Same conversion to "" as the update; no id is sent for a new address.
        if (TextUtils.isEmpty(provinceid))
            provinceid = "";
        if (TextUtils.isEmpty(cityid))
            cityid = "";
        if (TextUtils.isEmpty(areaid))
            areaid = "";
        if (TextUtils.isEmpty(provinceid))
            provinceid = "";
        if (TextUtils.isEmpty(receiver))
            receiver = "";
        if (TextUtils.isEmpty(phone))
            phone = "";
        if (TextUtils.isEmpty(areaAddress))
            areaAddress = "";
        if (TextUtils.isEmpty(address))
            address = "";
        if (TextUtils.isEmpty(defaultFlag))
            defaultFlag = "";
        // Same fields as the update except id.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.adduseraddress))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("provinceid", provinceid)
                .addParams("cityid", cityid)
                .addParams("areaid", areaid)
                .addParams("address", address)
                .addParams("areaAddress", areaAddress)
                .addParams("defaultFlag", defaultFlag)
                .addParams("receiver", receiver)
                .addParams("phone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SoEBean soEBean = new Gson().fromJson(response, SoEBean.class);
                        if (soEBean.getCode() == 200) {
                            requestCallback.success();
                        } else {
                            Toast.makeText(context, soEBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //删除用户的收获地址
    public void deleteUserAddress(String id) {
        // The id is sent as given, without the conversion to "" used by add and update.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0) + context.getString(R.string.deleteuseraddress))
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // On code 200 the shared SoE2 is told, which in the list screen triggers a
                        // reload.
                        SoEBean soEBean = new Gson().fromJson(response, SoEBean.class);
                        if (soEBean.getCode() == 200) {
                            requestCallback.success();
                        } else {
                            Toast.makeText(context, soEBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


}
