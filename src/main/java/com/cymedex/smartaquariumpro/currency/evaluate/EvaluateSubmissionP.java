/*
 * Wraps the trial-evaluation server calls: fetching a survey, submitting or updating survey
 * results, and querying the user's application list. Each method sends a form POST to
 * Constants.getHttpLine(0) joined with an endpoint path from string resources, and sends the
 * "token" value from ShareUtils as a header. Each response is parsed with Gson. A code of 200
 * reaches one of two listener interfaces, and any other code shows the server's message in a
 * Toast. Network failures show a generic Toast. The listeners are set through setters rather than
 * the constructor, so callers must set the matching one before a response can arrive.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.SoEBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EvaluateSubmissionP {

    /**
     * Receives the application-list results; every list query calls it on success, and also calls
     * error() when the network fails.
     */
    private GetProblemList getProblemList;
    /**
     * Receives survey results; the fetch passes it the parsed bean and the submit and update calls
     * pass it null.
     */
    private GetProblemIn getProblemIn;
    /**
     * Used to read string resources, the stored token and to show Toasts, so it must stay valid
     * until every request has answered.
     */
    private Context context;

    public EvaluateSubmissionP(Context context){
        this.context=context;
    }

    /**
     * Must be called before any application-list query, because those callbacks use this listener
     * without checking it.
     */
    public void setGetProblemList(GetProblemList getProblemList){
        this.getProblemList=getProblemList;
    }

    /**
     * Must be called before the survey fetch, submit or update calls, because their success path
     * uses this listener directly.
     */
    public void setGetProblemIn(GetProblemIn getProblemIn){
        this.getProblemIn=getProblemIn;
    }

    //获取试用问卷
    public void getSurveyByProidType(String type ,String proId){
        // Fetches the survey for a type and product. A null or empty proId is sent as an empty
        // string, so the productId parameter is always present.
        String s= proId;
        if (TextUtils.isEmpty(proId))
            s="";
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.getsurveybyproidtype))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("type",type)
                .addParams("productId",s)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetProblemBean getProblemBean =new Gson().fromJson(response, GetProblemBean.class);
                        // Only code 200 counts as success; any other code shows the server message
                        // and does not call the listener.
                        if (getProblemBean.getCode()==200) {
                            getProblemIn.success(getProblemBean);
                        } else {
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //提交问卷等
    public void submitSurveyResult(String productId ,String receiverDetail,String topicId ,String resultJson){
        // Submits a completed survey. On success the listener gets null rather than a bean, so its
        // implementation must not rely on the argument here.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.submitsurveyresult))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("productId",productId)
                .addParams("topicId",topicId)
                .addParams("receiverDetail",receiverDetail)
                .addParams("resultJson",resultJson)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SoEBean getProblemBean =new Gson().fromJson(response, SoEBean.class);
                        if (getProblemBean.getCode()==200) {
                            getProblemIn.success(null);
                        } else {
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //修改问卷等
    public void upDateSurveyResult(String status ,String id,String receiverDetail ,String resultJson,String resultBeforeId){
        // Updates an existing survey result. Joining each value with "" makes a null argument go
        // out as the text "null" instead of being left out.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.updatesurveyresult))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("status",status)
                .addParams("id",""+id)
                .addParams("receiverDetail",""+receiverDetail)
                .addParams("resultJson",""+resultJson)
                .addParams("resultBeforeId",""+resultBeforeId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SoEBean getProblemBean =new Gson().fromJson(response, SoEBean.class);
                        if (getProblemBean.getCode()==200) {
                            getProblemIn.success(null);
                        } else {
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //修改问卷等2
    public void upDateSurveyResult2(String status ,String id,String receiverDetail ,String resultJson,String resultAfterId){
        // Calls the same update endpoint as upDateSurveyResult with the same fields, except that
        // it sends resultAfterId in place of resultBeforeId.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.updatesurveyresult))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("status",status)
                .addParams("id",""+id)
                .addParams("receiverDetail",""+receiverDetail)
                .addParams("resultJson",""+resultJson)
                .addParams("resultAfterId",""+resultAfterId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SoEBean getProblemBean =new Gson().fromJson(response, SoEBean.class);
                        if (getProblemBean.getCode()==200) {
                            getProblemIn.success(null);
                        } else {
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //查询用户申请列表
    public void getUserApplyList(int pageSize ,int pageNum,boolean isAsc){
        // Requests one page of the user's applications and passes it unfiltered to successAll. On
        // a network error both the Toast and error() fire. On a non-200 code only the Toast shows,
        // so the listener hears nothing.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.getuserapplylist))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("pageSize",""+pageSize)
                .addParams("pageNum",""+pageNum)
                .addParams("isAsc",""+isAsc)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                        getProblemList.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetUserApplyListBean getProblemBean =new Gson().fromJson(response, GetUserApplyListBean.class);
                        if (getProblemBean.getCode()==200) {
                            getProblemList.successAll(getProblemBean);
                        } else
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //查询用户状态为5、7的申请列表
    public void getUser57ApplyList(int pageSize ,int pageNum,boolean isAsc){
        // Requests the same paged list as getUserApplyList, then keeps only entries whose status
        // is 5 or 7 before calling success5. The filter runs on the client after paging, so a page
        // can return fewer than pageSize rows, or none.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.getuserapplylist))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("pageSize",""+pageSize)
                .addParams("pageNum",""+pageNum)
                .addParams("isAsc",""+isAsc)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                        getProblemList.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetUserApplyListBean getProblemBean =new Gson().fromJson(response, GetUserApplyListBean.class);
                        if (getProblemBean.getCode()==200) {
                            if (getProblemBean.getData().getPageVo().getList()!=null){
                                // Walks backwards so that a removal only shifts entries that have
                                // already been checked. For statuses [5, 2, 7], i=2 keeps 7, i=1
                                // removes 2 and i=0 keeps 5, which leaves [5, 7].
                                for (int i =getProblemBean.getData().getPageVo().getList().size()-1;i>=0;i--){
                                    if (getProblemBean.getData().getPageVo().getList().get(i).getStatus()!=5
                                    && getProblemBean.getData().getPageVo().getList().get(i).getStatus()!=7)
                                        getProblemBean.getData().getPageVo().getList().remove(i);

                                }
                            }
                            getProblemList.success5(getProblemBean);
                        } else
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //查询用户状态不为5、7的申请列表
    public void getUser12346ApplyList(int pageSize ,int pageNum,boolean isAsc){
        // Mirror of getUser57ApplyList: it drops entries whose status is 5 or 7 and hands the rest
        // to success12346, again filtering within a single fetched page.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.getuserapplylist))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("pageSize",""+pageSize)
                .addParams("pageNum",""+pageNum)
                .addParams("isAsc",""+isAsc)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                        getProblemList.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetUserApplyListBean getProblemBean =new Gson().fromJson(response, GetUserApplyListBean.class);
                        if (getProblemBean.getCode()==200) {
                            if (getProblemBean.getData().getPageVo().getList()!=null){
                                // Iterates from the end for the same reason as the status-5/7
                                // filter, so that removing index i never skips the next entry.
                                for (int i =getProblemBean.getData().getPageVo().getList().size()-1;i>=0;i--){
                                    if (getProblemBean.getData().getPageVo().getList().get(i).getStatus()==5
                                            || getProblemBean.getData().getPageVo().getList().get(i).getStatus()==7)
                                        getProblemBean.getData().getPageVo().getList().remove(i);
                                }
                            }
                            getProblemList.success12346(getProblemBean);
                        } else {
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //查询用户产品的申请列表
    public void getUserProductApplyList(String product_id){
        // Lists the user's applications for one product in a single fixed request: page 1, up to
        // 100 rows, isAsc false. Rows beyond the first 100 are not fetched.
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.getuserapplylist))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("productId",product_id)
                .addParams("pageSize",""+100)
                .addParams("pageNum",""+1)
                .addParams("isAsc",""+false)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                        getProblemList.error();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        GetUserApplyListBean getProblemBean =new Gson().fromJson(response, GetUserApplyListBean.class);
                        if (getProblemBean.getCode()==200) {
                            getProblemList.successProduct(getProblemBean);
                        } else
                            Toast.makeText(context, getProblemBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取问卷列表
    public interface GetProblemIn{
        /**
         * Called with the parsed survey after a successful fetch, and with null after a successful
         * submit or update.
         */
        void success(GetProblemBean getProblemBean);
    }

    //申请记录列表
    public interface GetProblemList{
        /**
         * Each success method matches one query: successProduct for the product list, successAll
         * for the unfiltered list, success12346 for entries that are not status 5 or 7, and
         * success5 for status 5 or 7. error() is sent only on network failure.
         */
        void successProduct(GetUserApplyListBean getUserApplyListBean);
        void successAll(GetUserApplyListBean getUserApplyListBean);
        void success12346(GetUserApplyListBean getUserApplyListBean);
        void success5(GetUserApplyListBean getUserApplyListBean);
        void error();
    }

}
