/*
 * Questionnaire screen: initView sets a white status bar and the title, then hands the list and
 * submit views to SurveyP and asks it to load the survey. All other lifecycle hooks are empty.
 */
package com.cymedex.smartaquariumpro.user;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.p.SurveyP;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

//问卷调查
@ContentView(R.layout.activity_survey)
public class SurveyActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    ExpandableListView listView;
    @ViewInject(R.id.commit_tv)
    TextView commitTv;
    private SurveyP surveyP;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBar(Color.WHITE,true);
        setTitle(getString(R.string.auestionnaire_investigation));
        // SurveyP receives the context, the list and the submit button, so loading, display and
        // submission happen there.
        surveyP = new SurveyP(this, listView,commitTv);
        surveyP.getSurvey();
    }

    @Override
    protected void initData() {

    }

    /**
     * Left empty, so this hook takes no action and leaves the activity open.
     */
    @Override
    protected void back() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


}
