/*
 * Sends requests to the after-sale endpoints with OkHttpUtils POST, each carrying the saved token
 * as a "token" header. submitApply posts the form fields and reports success through SoE2. Three
 * list methods request a page of records with isAsc=false and pass the parsed PageBean to
 * AfterSaleListIn. The matching listener must be set before the response arrives. In every method
 * a network error or a non-200 code shows a toast and calls no listener.
 */
package com.cymedex.smartaquariumpro.currency.aftersale;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.PageBean;
import com.cymedex.smartaquariumpro.currency.ReturnBean;
import com.cymedex.smartaquariumpro.currency.SoE2;
import com.cymedex.smartaquariumpro.currency.SoEBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @desc 售后
 */
public class AfterSaleP {

    /**
     * Used only by submitApply.
     */
    private SoE2 resultListener;
    /**
     * Receives pages from the three list methods.
     */
    private AfterSaleListIn afterSaleListIn;
    private Context context;

    public AfterSaleP(Context context) {
        this.context = context;
    }

    public void setSoE2(SoE2 resultListener) {
        this.resultListener = resultListener;
    }

    public void setAfterSaleListIn(AfterSaleListIn afterSaleListIn) {
        this.afterSaleListIn = afterSaleListIn;
    }

    /**
     * 售后提交
     */
    public void submitApply(String serialEncode, String userAddressId, String receiverDetail, String contactInformation,
                            String logistics, String description, String remark) {

        // A null remark becomes an empty string, so the remark field always goes out as text.
        if (remark == null) {
            remark = "";
        }

        String url = Constants.getHttpLine(0) + context.getString(R.string.submitapply);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("serialEncode", serialEncode)
                .addParams("userAddressId", userAddressId)
                .addParams("receiverDetail", receiverDetail)
                .addParams("contactInformation", contactInformation)
                .addParams("logistics", logistics)
                .addParams("description", description)
                .addParams("remark", remark)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The caller gets no callback on failure, only the toast.
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SoEBean bean = new Gson().fromJson(response, SoEBean.class);
                        // Only code 200 counts as success. Any other code shows the server's
                        // message.
                        if (bean.getCode() == 200) {
                            resultListener.success();
                        } else {
                            Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 按状态获取售后申请列表
     */
    public void getMainTainApplyPage(int status, int size, int num) {
        // Numbers are sent as decimal strings. For example, status 4, size 10 and num 2 become
        // "4", "10" and "2".
        String url = Constants.getHttpLine(0) + context.getString(R.string.getmaintainapplypage);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("status", status + "")
                .addParams("pageSize", size + "")
                .addParams("pageNum", num + "")
                .addParams("isAsc", "false")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken carries the full generic type, so Gson builds
                        // AfterSaleBean objects instead of plain maps for the list items.
                        ReturnBean<PageBean<AfterSaleBean>> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<PageBean<AfterSaleBean>>>() {
                        }.getType());
                        if (returnBean.getCode() == 200) {
                            afterSaleListIn.getAfterSaleList(returnBean.getData());
                        } else {
                            Toast.makeText(context, returnBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取售后申请列表
     */
    public void getMainTainApplyPage(int size, int num) {
        // Same request as the status version, but with no status field, so records of every status
        // are returned.
        String url = Constants.getHttpLine(0) + context.getString(R.string.getmaintainapplypage);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("pageSize", size + "")
                .addParams("pageNum", num + "")
                .addParams("isAsc", "false")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnBean<PageBean<AfterSaleBean>> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<PageBean<AfterSaleBean>>>() {
                        }.getType());
                        if (returnBean.getCode() == 200) {
                            afterSaleListIn.getAfterSaleList(returnBean.getData());
                        } else {
                            Toast.makeText(context, returnBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 获取售后申请列表，去掉状态为 4 的记录
     */
    public void getMainTainApplyPage123(int size, int num) {
        // Sends exactly the same request as getMainTainApplyPage(size, num). Only the response
        // handling differs.
        String url = Constants.getHttpLine(0) + context.getString(R.string.getmaintainapplypage);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", ShareUtils.getString(context, "token"))
                .addParams("pageSize", size + "")
                .addParams("pageNum", num + "")
                .addParams("isAsc", "false")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnBean<PageBean<AfterSaleBean>> returnBean = new Gson().fromJson(response, new TypeToken<ReturnBean<PageBean<AfterSaleBean>>>() {
                        }.getType());
                        if (returnBean.getCode() == 200) {
                            // Status 4 is filtered here, after the server has paged. A page of 10
                            // can therefore come back shorter, or even empty while hasNext is
                            // still true, and the fragment then asks for the next page.
                            // The loop runs backwards so a removal never shifts an unvisited
                            // item. For statuses [1,4,4,2] it removes index 2 and then index 1,
                            // leaving [1,2]. A forward loop would move the second 4 into index 1
                            // after the first removal and skip it.
                            for (int i = returnBean.getData().getList().size()-1; i >= 0; i--) {
                                if (returnBean.getData().getList().get(i).getStatus() == 4){
                                    returnBean.getData().getList().remove(i);
                                }
                            }
                            // The PageBean is changed in place and passed on with the server's
                            // hasNext value unchanged.
                            afterSaleListIn.getAfterSaleList(returnBean.getData());
                        } else {
                            Toast.makeText(context, returnBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Implemented by AfterSaleListFragment to receive each successfully parsed page.
     */
    public interface AfterSaleListIn {
        void getAfterSaleList(PageBean<AfterSaleBean> data);
    }
}
