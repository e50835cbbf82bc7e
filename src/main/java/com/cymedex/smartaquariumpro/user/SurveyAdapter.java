/*
 * Shows survey questions in an expandable list, with each question as a group header and its
 * answers as child rows. Counts and text come straight from the question list it holds, and each
 * answer's isSelect flag picks the blue or gray background for its marker. The click handling that
 * flips those flags lives elsewhere, and update is called afterwards so every row is redrawn from
 * the changed flags.
 */
package com.cymedex.smartaquariumpro.user;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.user.m.SurveyBean;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class SurveyAdapter extends BaseExpandableListAdapter {
    /**
     * Read on every count and view call, so it must stay non-null with non-null answer lists once
     * the adapter is attached.
     */
    private List<SurveyBean.Question> questions;
    private Context context;

    public SurveyAdapter(Context context, List<SurveyBean.Question> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return questions.get(i).answers.size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        TextView textView = new TextView(context);
        AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(-1, DipToPxUtils.dipToPx(context,40));
        // Numbering is 1-based: group 0 with title "Tank" and type 0 reads "1.Tank" followed by
        // the single_election string.
        int num=i+1;
        textView.setLayoutParams(layoutParams);
        // Only type 0 counts as single choice; any other type value gets the multiple_selection
        // suffix.
        if (questions.get(i).type==0){
            textView.setText(num+"."+questions.get(i).title+context.getString(R.string.single_election));
        }else {
            textView.setText(num+"."+questions.get(i).title+context.getString(R.string.multiple_selection));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(DipToPxUtils.dipToPx(context,20), 0, 0, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return textView;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        // Inflates a fresh child layout on each call without a parent, then fills it from answer
        // i1 of question i.
        View inflate= LayoutInflater.from(context).inflate(R.layout.adapter_child_survey,null);
        TextView tv1=inflate.findViewById(R.id.tv1);//按钮
        TextView tv2=inflate.findViewById(R.id.tv2);//标题
        tv1.setText(questions.get(i).answers.get(i1).answerId);
        tv2.setText(questions.get(i).answers.get(i1).title);
        // The selected state shown here is whatever isSelect holds at the last refresh.
        if (questions.get(i).answers.get(i1).isSelect){
            tv1.setBackgroundResource(R.drawable.blue);
        }else {
            tv1.setBackgroundResource(R.drawable.gray);
        }
        return inflate;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Returning true keeps answer rows enabled, so child clicks reach the list's
        // OnChildClickListener.
        return true;
    }

    public void update(List<SurveyBean.Question> questions) {
        // Takes the new list and asks the list to redraw, which is how flag changes made in place
        // become visible.
        this.questions = questions;
        this.notifyDataSetChanged();
    }
}
