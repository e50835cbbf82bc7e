/*
 * Backs a grid of answer options for one choice question, drawing each option's selected state and
 * changing it when tapped. The selection flags live on the question's own answer objects, so every
 * change is written into the shared question. After each tap an ESEvent with type -1 is posted on
 * EventBus.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe recycle_item_a适配器
 */
public class EvaluateSubmissionAItemAadapter extends BaseAdapter {
    /**
     * Held by reference, so toggles made here change the same objects the survey list holds.
     */
    private GetProblemBean.Data.SurveyQuestionList surveyQuestionList;

    public EvaluateSubmissionAItemAadapter(GetProblemBean.Data.SurveyQuestionList surveyQuestionList) {
        this.surveyQuestionList = surveyQuestionList;
    }

    @Override
    public int getCount() {
        return surveyQuestionList.getSurveySelectAnswers().size();
    }

    @Override
    public Object getItem(int i) {
        // Options are read straight from the question by position, so no item object is returned.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHold viewHold;
        // A recycled row reuses the ViewHold stored in its tag and skips inflation.
        if (view == null) {
            viewHold = new ViewHold();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.es_aitem_item, null);
            viewHold.es_aitem_item_text = view.findViewById(R.id.es_aitem_item_text);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }
        GetProblemBean.Data.SurveyQuestionList.SurveySelectAnswers surveySelectAnswers = surveyQuestionList.getSurveySelectAnswers().get(i);
        // Selected options get blue text and the blue background; all other options are drawn
        // gray.
        if (surveySelectAnswers.isSelect()) {
            viewHold.es_aitem_item_text.setTextColor(Color.parseColor("#5669ff"));
            viewHold.es_aitem_item_text.setBackgroundResource(R.drawable.blue_close3);
        } else {
            viewHold.es_aitem_item_text.setTextColor(Color.parseColor("#999999"));
            viewHold.es_aitem_item_text.setBackgroundResource(R.drawable.gray_track2);
        }
        viewHold.es_aitem_item_text.setText(surveySelectAnswers.getTitle());
        // The position is kept on the view because the click handler's loop reuses the name i; the
        // handler reads the tapped index back from this tag.
        viewHold.es_aitem_item_text.setTag(i);
        viewHold.es_aitem_item_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择单选
                if (surveyQuestionList.getType() == 0) {
                    // Type 0 is single choice: the tapped option flips and every other option is
                    // cleared, so tapping the chosen option again leaves none selected. For
                    // example, with B selected, tapping A selects A and clears B.
                    for (int i = 0; i < surveyQuestionList.getSurveySelectAnswers().size(); i++) {
                        if (i == (Integer) view.getTag()) {
                            if (surveyQuestionList.getSurveySelectAnswers().get(i).isSelect()) {
                                surveyQuestionList.getSurveySelectAnswers().get(i).setSelect(false);
                            } else {
                                surveyQuestionList.getSurveySelectAnswers().get(i).setSelect(true);
                            }
                        } else {
                            surveyQuestionList.getSurveySelectAnswers().get(i).setSelect(false);
                        }
                    }
                } else {
                    //多选
                    for (int i = 0; i < surveyQuestionList.getSurveySelectAnswers().size(); i++) {
                        // Any other type is multiple choice: only the tapped option flips, and the
                        // rest keep their state.
                        if (i == (Integer) view.getTag()) {
                            if (surveyQuestionList.getSurveySelectAnswers().get(i).isSelect()) {
                                surveyQuestionList.getSurveySelectAnswers().get(i).setSelect(false);
                            } else {
                                surveyQuestionList.getSurveySelectAnswers().get(i).setSelect(true);
                            }
                        }
                    }
                }
                // The grid is not told to redraw here; the event lets its subscriber react to the
                // change.
                EventBus.getDefault().post(new ESEvent(-1));
            }
        });
        return view;
    }

    class ViewHold {
        private TextView es_aitem_item_text;
    }
}
