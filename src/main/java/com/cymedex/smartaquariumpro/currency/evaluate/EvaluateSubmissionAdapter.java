/*
 * Shows a survey as a RecyclerView with one row per question, picking one of three row layouts
 * from the question's type code. getItemViewType maps the type to an Item_Type ordinal,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Answers are
 * written back into the question objects of the shared list. Choice rows do this through
 * EvaluateSubmissionAItemAadapter, text rows through a focus-bound TextWatcher, and image rows
 * through EvaluateSubmissionCItemAdapter.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.Constants;

import java.util.List;

/**
 * @describe 提交测评内容
 */
public class EvaluateSubmissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * The same list is read for binding and written to as the user answers, so it holds the
     * answers once editing is done.
     */
    private List<GetProblemBean.Data.SurveyQuestionList> SurveyQuestionList;

    /**
     * Only the ordinals are used as view types, so the order of these constants must match the
     * checks in onCreateViewHolder and getItemViewType.
     */
    public enum Item_Type{
        RECYCLEVIEW_ITEM_TYPE_1,//单选多选
        RECYCLEVIEW_ITEM_TYPE_2,//填空
        RECYCLEVIEW_ITEM_TYPE_3,//上传图片
    }

    public EvaluateSubmissionAdapter(Context context, List<GetProblemBean.Data.SurveyQuestionList> SurveyQuestionList) {
        this.context = context;
        this.SurveyQuestionList = SurveyQuestionList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 创建view对象
        if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_1.ordinal()) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.recycle_item_a, null);
            return new EvaluateSubmissionAdapter.ViewHolderA(view1);
        }else if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_2.ordinal()){
            View view2 = LayoutInflater.from(context).inflate(R.layout.recycle_item_b, null);
            return new ViewHolderB(view2);
        }else if(viewType==Item_Type.RECYCLEVIEW_ITEM_TYPE_3.ordinal()){
            View view3 = LayoutInflater.from(context).inflate(R.layout.recycle_item_c, null);
            return new ViewHolderC(view3);
        }else{
            return null;
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GetProblemBean.Data.SurveyQuestionList surveyQuestionList = SurveyQuestionList.get(position);
        if (viewHolder instanceof EvaluateSubmissionAdapter.ViewHolderA) {
            EvaluateSubmissionAdapter.ViewHolderA holderA = (EvaluateSubmissionAdapter.ViewHolderA) viewHolder;
            // A new option adapter is built on every bind, wrapping this row's question.
            EvaluateSubmissionAItemAadapter evaluateSubmissionAItemAadapter = new EvaluateSubmissionAItemAadapter(surveyQuestionList);
            holderA.recycle_item_a_gv.setAdapter(evaluateSubmissionAItemAadapter);
            // Type 0 is labelled single choice (单选); every other type in this row is labelled
            // multiple choice (多选).
            holderA.text.setText(surveyQuestionList.getTitle()+"("+(surveyQuestionList.getType()==0?"单选":"多选")+")");
        }else if (viewHolder instanceof ViewHolderB) {
          ViewHolderB holderB = (ViewHolderB) viewHolder;
            holderB.text.setText(surveyQuestionList.getTitle());
          // An empty or missing answer clears the box, so a recycled row does not show the
          // previous question's text.
          if(!TextUtils.isEmpty(surveyQuestionList.getContent())){
              holderB.recycle_item_b_edit.setText(SurveyQuestionList.get(position).getContent());
          }else{
              holderB.recycle_item_b_edit.setText("");
          }
          holderB.recycle_item_b_edit.setHint(R.string.apply_edit_test7);
          // Tapping anywhere on the row container moves focus into the text box.
          holderB.recycle_item_b_rl.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  holderB.recycle_item_b_edit.requestFocus();
              }
          });
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Text is stored only while the box has focus, so only the user's typing
                    // updates the answer, not text set during binding.
                    if (holderB.recycle_item_b_edit.hasFocus()) {
                        //设置item里EditText的值
                        String carPrice = editable.toString();
                        if (TextUtils.isEmpty(carPrice)) {
                            SurveyQuestionList.get(position).setContent("");
                        } else {
                            SurveyQuestionList.get(position).setContent(carPrice);
                        }
                    }
                }
            };
            // The watcher is attached when the box gains focus and detached when it loses focus,
            // so edits reach the list only during user input.
            holderB.recycle_item_b_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        holderB.recycle_item_b_edit.addTextChangedListener(textWatcher);
                    } else {
                        holderB.recycle_item_b_edit.removeTextChangedListener(textWatcher);
                    }
                }
            });
        }else if (viewHolder instanceof ViewHolderC) {
            ViewHolderC holderC = (ViewHolderC) viewHolder;
            // The title is followed by a note asking for at least getImgMin pictures.
            holderC.text.setText(surveyQuestionList.getTitle()+",请上传至少"+surveyQuestionList.getImgMin()+"张图片");
            LinearLayoutManager layoutManager=new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            //  绑定布局管理器
            holderC.recycle_item_c_rv.setLayoutManager(layoutManager);
            // Shows the current image count against Constants.Img_Max_Size; a null path list
            // counts as 0.
            holderC.recycle_item_c_ts.setText((surveyQuestionList.getImgPach()!=null?surveyQuestionList.getImgPach().size():0)+"/"+ Constants.Img_Max_Size);
            //图片列表的item个数
            int imgPach_size=1;
            // Cell count for the image strip. It is one add cell when there are no images, one
            // cell per image plus an add cell while below the maximum, and exactly the maximum
            // when full. For example, 2 images and a larger maximum give 3 cells, and 0 images
            // give 1.
            if(surveyQuestionList.getImgPach()!=null && surveyQuestionList.getImgPach().size()!=0){
                if(surveyQuestionList.getImgPach().size()==Constants.Img_Max_Size) {
                    imgPach_size=Constants.Img_Max_Size;
                }else{
                    imgPach_size=surveyQuestionList.getImgPach().size()+1;
                }
            }
            EvaluateSubmissionCItemAdapter c_adapter = new EvaluateSubmissionCItemAdapter(context,surveyQuestionList,imgPach_size);
            holderC.recycle_item_c_rv.setAdapter(c_adapter);
            // Scrolls to the last cell, which is the add cell unless the list is full.
            holderC.recycle_item_c_rv.scrollToPosition(imgPach_size-1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 and 1 share the choice layout, type 2 uses the text layout, and any other value
        // falls to the image layout.
        if(SurveyQuestionList.get(position).getType()==0||SurveyQuestionList.get(position).getType()==1){
            return  Item_Type.RECYCLEVIEW_ITEM_TYPE_1.ordinal();
        }else if(SurveyQuestionList.get(position).getType()==2){
            return  Item_Type.RECYCLEVIEW_ITEM_TYPE_2.ordinal();
        }else{
            return  Item_Type.RECYCLEVIEW_ITEM_TYPE_3.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return SurveyQuestionList.size();
    }

    class ViewHolderA  extends RecyclerView.ViewHolder{
        public TextView text;
        private GridView recycle_item_a_gv;
        public ViewHolderA(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            recycle_item_a_gv=view.findViewById(R.id.recycle_item_a_gv);
        }
    }

    class ViewHolderB  extends RecyclerView.ViewHolder{
        public TextView text;
        public EditText recycle_item_b_edit;
        public View recycle_item_b_rl;
        public ViewHolderB(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            recycle_item_b_edit = (EditText) view.findViewById(R.id.recycle_item_b_edit);
            recycle_item_b_rl = (View) view.findViewById(R.id.recycle_item_b_rl);
        }
    }

    class ViewHolderC  extends RecyclerView.ViewHolder{
        public TextView text;
        public RecyclerView recycle_item_c_rv;
        public TextView recycle_item_c_ts;
        public ViewHolderC(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            recycle_item_c_rv = (RecyclerView) view.findViewById(R.id.recycle_item_c_rv);
            recycle_item_c_ts = (TextView) view.findViewById(R.id.recycle_item_c_ts);
        }
    }

}
