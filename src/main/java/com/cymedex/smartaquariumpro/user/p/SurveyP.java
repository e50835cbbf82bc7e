/*
 * Loads a survey from the server, lets the user pick answers in an ExpandableListView, and submits
 * them. getSurvey posts with the stored token; its result comes back as a Handler message, and on
 * success the handler builds a SurveyAdapter and expands every group. Child clicks flip answer
 * flags, recheck whether every question has an answer, recolour the commit button and refresh the
 * adapter. Pressing the button while complete builds a JSON list of answers and posts it. The
 * reply either shows a toast or opens MainActivity and finishes the screen. The click handler
 * needs getSurvey to have succeeded first, because it reads questions and surveyAdapter.
 */
package com.cymedex.smartaquariumpro.user.p;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.login.m.CodeBean;
import com.cymedex.smartaquariumpro.user.SurveyActivity;
import com.cymedex.smartaquariumpro.user.SurveyAdapter;
import com.cymedex.smartaquariumpro.user.m.SurveyBean;
import com.cymedex.smartaquariumpro.user.m.SurveyCommitBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SurveyP {
    private Activity context;
    private ExpandableListView listView;
    private TextView commitTv;
    /**
     * Kept after loading because commit later reads data.topicId from it.
     */
    private SurveyBean questionBean;
    private List<SurveyBean.Question> questions;
    private QMUIDialogUtils qmuiDialogUtils;

    /**
     * Listeners are attached at construction; the survey itself is fetched only when getSurvey is
     * called.
     */
    public SurveyP(Activity context, ExpandableListView listView, TextView commitTv) {
        this.context = context;
        this.listView = listView;
        this.commitTv = commitTv;
        this.setClick();
        this.commitListener();
    }
    public void getSurvey(){
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.survey))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.obtainMessage(FAIL,context.getString(R.string.network_anomaly)).sendToTarget();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        questionBean = new Gson().fromJson(response, SurveyBean.class);
                        // A null parse result or any code other than 200 ends in FAIL, carrying
                        // the server message when there is one, or else the network_anomaly text.
                        if (questionBean!=null&&questionBean.code==200){
                            questions=questionBean.data.questions;

                            handler.obtainMessage(SUCCESS).sendToTarget();
                        }else {
                            handler.obtainMessage(FAIL,questionBean!=null?questionBean.message:context.getString(R.string.network_anomaly)).sendToTarget();
                        }
                    }
                });
    }

    private SurveyAdapter surveyAdapter;

    /**
     * True only when the last check found at least one selected answer in every question; both the
     * button colour and the commit gate read it.
     */
    private boolean isCommit=false;
    private void setClick() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                SurveyBean.Question question=questions.get(i);
                SurveyBean.Answer answer=questions.get(i).answers.get(i1);
                List<SurveyBean.Answer> answers=question.answers;
                // Single choice: the clicked answer toggles and all others clear. With B selected,
                // clicking C leaves only C selected; clicking C again leaves none.
                if (question.type==0){
                    for (int j= 0; j <answers.size() ; j++) {
                        if (j==i1){
                            if (answers.get(i1).isSelect){
                                answers.get(i1).isSelect=false;
                            }else {
                                answers.get(i1).isSelect=true;
                            }
                        }else {
                            answers.get(j).isSelect=false;
                        }
                    }
                }else {
                    // Multiple choice simply toggles the clicked answer and leaves the rest alone.
                    if (answer.isSelect){
                        answer.isSelect=false;
                    }else {
                        answer.isSelect=true;
                    }
                }
                // Stops at the first question with no selection. For example, with Q1 answered and
                // Q2 empty, the pass over Q2 leaves isCommit false, so the button turns gray.
                for (int j= 0; j <questions.size() ; j++) {
                    List<SurveyBean.Answer> answers1=questions.get(j).answers;
                    isCommit=false;
                    for (int k = 0; k <answers1.size() ; k++) {
                        if (answers1.get(k).isSelect){
                            isCommit=true;
                            break;
                        }
                    }
                    if (!isCommit){
                        break;
                    }
                }
                if (isCommit){
                    commitTv.setBackgroundResource(R.drawable.jy_blue_radio);
                }else {
                    commitTv.setBackgroundResource(R.drawable.jy_gray_radio);
                }
                // The same list object is passed back after its flags were changed in place, so
                // this call only forces the redraw.
                surveyAdapter.update(questions);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
    private void commit(String json) {
        // The submitting dialog is created once and reused; the handler dismisses it on any
        // message.
        if (qmuiDialogUtils == null) {
            qmuiDialogUtils = new QMUIDialogUtils(context, context.getString(R.string.submitting));
        }
        qmuiDialogUtils.showDialg();
        ShareUtils.getString(context,"user_id");
        OkHttpUtils
                .post()
                .url(Constants.getHttpLine(0)+context.getString(R.string.commit))
                .addHeader("token", ShareUtils.getString(context,"token"))
                .addParams("userId",ShareUtils.getString(context,"user_id"))
                .addParams("topicId",questionBean.data.topicId)
                .addParams("questionnaires",json)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        handler.obtainMessage(FAIL,context.getString(R.string.network_anomaly)).sendToTarget();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CodeBean codeBean = new Gson().fromJson(response, CodeBean.class);
                        if (codeBean!=null&&codeBean.code==200){
                            // Records locally that the survey was submitted before moving on.
                            ShareUtils.put(context,"survey",true);
                            handler.obtainMessage(COMMIT_SUCCESS).sendToTarget();
                        }else {
                            handler.obtainMessage(FAIL,codeBean!=null?codeBean.message:context.getString(R.string.network_anomaly)).sendToTarget();
                        }
                    }
                });
    }
    private void commitListener() {
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until every question has an answer.
                if (isCommit){
                    List<SurveyCommitBean> surveyCommitBeans=new ArrayList<>();
                    for (int i = 0; i <questions.size() ; i++) {
                        SurveyCommitBean bean=new SurveyCommitBean();
                        List<SurveyBean.Answer> answers=questions.get(i).answers;
                        int type=questions.get(i).type;
                        bean.questionId=questions.get(i).questionId;
                        List<String> answerIds=new ArrayList<>();
                        for (int j = 0; j < answers.size(); j++) {
                            // For single-choice questions only the first selected answer is taken.
                            // Multiple choice keeps every selected answer id in list order.
                            if (type==0){
                                if (answers.get(j).isSelect){
                                    answerIds.add(answers.get(j).answerId);
                                    break;
                                }
                            }else {
                                if (answers.get(j).isSelect){
                                    answerIds.add(answers.get(j).answerId);
                                }
                            }
                        }
                        bean.answerIds=answerIds;
                        surveyCommitBeans.add(bean);
                    }
                    // Serialises the beans into a JSON array, one entry per question, each with
                    // its questionId and its answerIds list.
                    String json = new Gson().toJson(surveyCommitBeans);
                    commit(json);
                }
            }
        });
    }




    /**
     * Message codes that route network results into handleMessage.
     */
    private static final int SUCCESS=1;
    private static final int FAIL=2;
    private static final int COMMIT_SUCCESS=3;

    private MyHandler handler =new MyHandler(context);


    class MyHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            // Dismissed first so the submitting dialog closes whatever the outcome.
            if (qmuiDialogUtils != null) {
                qmuiDialogUtils.dismiss();
            }
            switch (msg.what) {
                case SUCCESS:
                    // Builds the adapter only now, and expands every group so all answers show
                    // without tapping the headers.
                    surveyAdapter = new SurveyAdapter(context,questions);
                    listView.setAdapter(surveyAdapter);

                    if (questions!=null){
                        for (int i = 0; i < questions.size(); i++) {
                            listView.expandGroup(i);
                        }
                    }
                    break;
                // msg.obj must be a String, and context must be a SurveyActivity for these casts
                // to work.
                case FAIL:
                    ((SurveyActivity)context).showToast((String) msg.obj);
                    break;
                // Opens MainActivity and then finishes this screen, so back navigation does not
                // return to the survey.
                case COMMIT_SUCCESS:
                    ((SurveyActivity)context).readyGo(MainActivity.class);
                    ((SurveyActivity)context).finish();

                    break;
                default:
                    break;
            }
        }


    }
}
