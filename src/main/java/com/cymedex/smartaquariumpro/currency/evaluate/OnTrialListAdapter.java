/*
 * Binds each trial application to a row in a RecyclerView. The row shows a cover image, a status
 * title and colour, a hint line, an action button and an optional courier section. The status
 * value chooses the texts, colour and icon. When the remark is empty, a default string for that
 * status fills the hint. The action button opens EvaluateSubmissionActivity with the entry as a
 * Serializable extra. For some statuses it also adds a type extra, and the courier link opens a
 * tracking web page for the entry's logistics number.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;

import java.io.Serializable;
import java.util.List;

public class OnTrialListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<GetUserApplyListBean.Data.PageVo.DataList> dataList;

    public OnTrialListAdapter(Context context,List<GetUserApplyListBean.Data.PageVo.DataList> dataList){
        this.context=context;
        this.dataList=dataList;
    }

    /**
     * Replaces the whole list reference and redraws every row. Click handlers read from this field
     * when tapped, so they always see the newest list.
     */
    public void notf(List<GetUserApplyListBean.Data.PageVo.DataList> dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passes a null parent, so the item is inflated without any layout parameters from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.ontriallist_recycle_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        GetUserApplyListBean.Data.PageVo.DataList bean=dataList.get(i);
        // The cover comes from the first image entry; with no image entry no cover is loaded.
        Glide.with(context).load(bean.getTryEvaluationImgDetailList() == null || bean.getTryEvaluationImgDetailList().isEmpty()
                ? null : bean.getTryEvaluationImgDetailList().get(0).getCoverImgUrl()).into(((ViewHolder) viewHolder).imgview);
        // Only the first row shows bgv. The courier section wlrl is then hidden, because recycled
        // rows may still show it from an earlier status 4 binding, the only case that shows it
        // again.
        if (i==0){
            ((ViewHolder) viewHolder).bgv.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) viewHolder).bgv.setVisibility(View.GONE);
        }

        ((ViewHolder) viewHolder).wlrl.setVisibility(View.GONE);
        ((ViewHolder) viewHolder).bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 4, 5, 6 and 8 open the submission screen with type 100. Every other
                // status opens it with only the data extra. For example, a status 3 row opens it
                // without a type.
                if (dataList.get(i).getStatus()==4 || dataList.get(i).getStatus()==5 || dataList.get(i).getStatus()==6 || dataList.get(i).getStatus()==8)
                    ((Activity)context).startActivity(new Intent(context,EvaluateSubmissionActivity.class).putExtra("type",100).putExtra("data",(Serializable)dataList.get(i)));
                else
                    ((Activity)context).startActivity(new Intent(context,EvaluateSubmissionActivity.class).putExtra("data",(Serializable)dataList.get(i)));
            }
        });

        ((ViewHolder) viewHolder).wlto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the entry's logistics number to a tracking URL and opens it with a VIEW
                // intent, so an app that can handle web links has to be installed.
                Uri uri = Uri.parse("https://m.kuaidi100.com/result.jsp?nu="+dataList.get(i).getLogistics()); //物流单号
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);
            }
        });

        // Each case sets the title text and colour, the hint (the remark, or a default when it is
        // empty), the button label and the icon. A status outside 1 to 8 matches no case, so those
        // views keep whatever the recycled row showed before.
        switch (bean.getStatus()){
            case 1:
                ((ViewHolder) viewHolder).title.setText(R.string.audit_in_progress);
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#5669ff"));
                // When the remark is empty the hint falls back to a per-status string; otherwise
                // the server remark replaces it. Every case follows this pattern.
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.examine_test1);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.my_report);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_img);
                break;
            case 2:
                ((ViewHolder) viewHolder).title.setText(R.string.audit_and_approval);
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#5669ff"));
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.examine_test2);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.my_report);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_img);
                break;
            case 3:
                ((ViewHolder) viewHolder).title.setText(R.string.rejected);
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#ff1729"));
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.rejected);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.re_application);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_r_img);
                break;
            // Status 4 is the only case that shows the courier section, with its label followed by
            // the logistics number. Its button reads write_reviews.
            case 4:
                ((ViewHolder) viewHolder).title.setText(R.string.audit_and_approval);
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#5669ff"));
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.audit_and_approval);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).wlrl.setVisibility(View.VISIBLE);
                ((ViewHolder) viewHolder).wlnum.setText(context.getString(R.string.courier_number)+bean.getLogistics());
                ((ViewHolder) viewHolder).bt1.setText(R.string.write_reviews);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_img);
                break;
            // Statuses 5 and 7 are the ones EvaluateSubmissionP's status-5/7 query keeps. Here 5
            // uses the title colour of statuses 1, 2, 4 and 8, and 7 uses the red colour of 3 and
            // 6.
            case 5:
                ((ViewHolder) viewHolder).title.setText(R.string.assessment_completed);
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#5669ff"));
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.examine_test5);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.my_report);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_img);
                break;
            // Status 6 offers re-evaluation and uses the red title colour and the wd_r_img icon,
            // like statuses 3 and 7.
            case 6:
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#ff1729"));
                ((ViewHolder) viewHolder).title.setText(R.string.evaluation_returned);
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.evaluation_returned);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.re_evaluation);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_r_img);
                break;
            case 7:
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#ff1729"));
                ((ViewHolder) viewHolder).title.setText(R.string.application_rejected);
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.application_rejected);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.my_report);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_r_img);
                break;
            // Status 8 shows the submitted-evaluation title with the default hint examine_test4
            // and a my_report button. Taps on it still pass type 100.
            case 8:
                ((ViewHolder) viewHolder).title.setTextColor(Color.parseColor("#5669ff"));
                ((ViewHolder) viewHolder).title.setText(R.string.evaluation_submitted);
                if (TextUtils.isEmpty(bean.getRemark()))
                    ((ViewHolder) viewHolder).ts.setText(R.string.examine_test4);
                else
                    ((ViewHolder) viewHolder).ts.setText(bean.getRemark());
                ((ViewHolder) viewHolder).bt1.setText(R.string.my_report);
                ((ViewHolder) viewHolder).ts_img.setBackgroundResource(R.drawable.wd_img);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty, so the adapter can be built before any data has loaded.
        return dataList==null?0:dataList.size();
    }

    /**
     * Looks up every view id once per inflated row, so binding does not call findViewById again.
     */
    class  ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgview,ts_img;
        private TextView  title ,ts,wlnum,bt1,wlto;
        private View bgv ,wlrl;

        public ViewHolder(View view){
            super(view);

            imgview=view.findViewById(R.id.img);
            ts_img=view.findViewById(R.id.ts_img);
            bgv=view.findViewById(R.id.bgv);
            title=view.findViewById(R.id.title);
            ts=view.findViewById(R.id.ts);
            wlnum=view.findViewById(R.id.wlnum);
            wlrl=view.findViewById(R.id.wlrl);
            wlto=view.findViewById(R.id.wlto);
            bt1=view.findViewById(R.id.bt1);
        }
    }
}
