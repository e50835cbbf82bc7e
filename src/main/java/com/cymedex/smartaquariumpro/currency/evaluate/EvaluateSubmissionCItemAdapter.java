/*
 * Draws the image strip of one image question: one cell per stored image path, plus a trailing add
 * cell while the count is below the size given by the parent adapter. Image paths are read from,
 * and removed from, the question's own list. Tapping delete removes a path and posts an ESEvent of
 * type -1. Tapping the add cell posts type 0 with the question, so a subscriber can supply a
 * picture.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe recycleview c适配器
 */
public class EvaluateSubmissionCItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private GetProblemBean.Data.SurveyQuestionList surveyQuestionList;
    /**
     * Cell count computed by the parent adapter; a value of 1 also means there are no images yet.
     */
    private int itemSize;

    public EvaluateSubmissionCItemAdapter(Context context, GetProblemBean.Data.SurveyQuestionList surveyQuestionList, int itemSize) {
        this.context = context;
        this.surveyQuestionList = surveyQuestionList;
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // 创建view对象
        View view = LayoutInflater.from(context).inflate(R.layout.es_citem_view, null);
        return new ViewHolder(view);
    }

    /**
     * When itemSize is 1 the size check is skipped, so a null path list is never read. Any cell
     * past the stored paths is the add cell, with its image and delete button hidden.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        //最后一个item 显示加号
        if (itemSize == 1 || position >= surveyQuestionList.getImgPach().size()) {
            ViewHolder viewHolder1 = (ViewHolder) viewHolder;
            viewHolder1.img.setVisibility(View.GONE);
            viewHolder1.xx.setVisibility(View.GONE);
        } else {
            ViewHolder viewHolder1 = (ViewHolder) viewHolder;
            viewHolder1.img.setVisibility(View.VISIBLE);
            // A path containing "http" in any of these three casings is loaded as a remote URL;
            // anything else is opened as a local file.
            if (surveyQuestionList.getImgPach().get(position).contains("http") || surveyQuestionList.getImgPach().get(position).contains("https")
                    || surveyQuestionList.getImgPach().get(position).contains("HTTP") || surveyQuestionList.getImgPach().get(position).contains("HTTPS")
                    || surveyQuestionList.getImgPach().get(position).contains("Http") || surveyQuestionList.getImgPach().get(position).contains("Https")) {
                Glide.with(context).load(surveyQuestionList.getImgPach().get(position)).into(viewHolder1.img);
            } else {
                File file = new File(surveyQuestionList.getImgPach().get(position));
                Glide.with(context).load(file).into(viewHolder1.img);
            }
            viewHolder1.xx.setVisibility(View.VISIBLE);
        }
        // The first cell hides the zw view and every later cell shows it.
        if (position == 0) {
            ((ViewHolder) viewHolder).zw.setVisibility(View.GONE);
        } else {
            ((ViewHolder) viewHolder).zw.setVisibility(View.VISIBLE);
        }
        //删除
        ViewHolder viewHolder1 = (ViewHolder) viewHolder;
        viewHolder1.xx.setTag(position);
        viewHolder1.xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is cast to int so that List.remove removes by index, not by searching
                // for an equal Integer object.
                surveyQuestionList.getImgPach().remove((int) view.getTag());
                EventBus.getDefault().post(new ESEvent(-1));
            }
        });
        //选择图片
        viewHolder1.rl.setTag(position);
        viewHolder1.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i= (int) view.getTag();
                // Cells that already show an image do nothing; only an index past the stored paths
                // posts the request. For example, with 2 paths, tapping index 1 returns (2 <= 2),
                // while tapping index 2 posts (3 > 2).
                if(surveyQuestionList.getImgPach()!=null && (i+1)<=surveyQuestionList.getImgPach().size()){
                    return;
                }
                EventBus.getDefault().post(new ESEvent(0,surveyQuestionList));
            }
        });
    }


    @Override
    public int getItemCount() {
        // The cell count comes from the constructor, not from the path list, so it changes only
        // when the parent binds the row again with a new adapter.
        return itemSize;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public View xx;
        public View rl;
        public View zw;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            xx = (View) view.findViewById(R.id.xx);
            rl = (View) view.findViewById(R.id.rl);
            zw = (View) view.findViewById(R.id.zw);
        }
    }
}
