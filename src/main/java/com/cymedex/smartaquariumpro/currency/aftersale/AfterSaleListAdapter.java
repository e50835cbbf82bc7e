/*
 * Shows after-sale records in a RecyclerView. Each row shows the product name, the product image
 * and a status label whose text and colour follow the record's status code. Tapping a row opens
 * AgentWebH5Activity on a detail page whose URL carries the stored token and the whole record as
 * JSON. notf supplies the data by swapping in a new list reference and redrawing every row. Before
 * the first call the adapter shows no rows.
 */
package com.cymedex.smartaquariumpro.currency.aftersale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;

import java.util.List;

/**
 * 售后列表
 */
public class AfterSaleListAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Held by reference. The fragment passes its own list, so appends made there show up at the
     * next notify.
     */
    private List<AfterSaleBean> afterSaleBeans;

    public AfterSaleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list and redraws every row. No per-item change is reported.
     */
    public void notf(List<AfterSaleBean> afterSaleBeans) {
        this.afterSaleBeans = afterSaleBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aftersalelist_recycle_item,
                null));
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AfterSaleBean afterSaleBean = afterSaleBeans.get(position);
        // Statuses 1 to 4 each set a label. Statuses 2 and 3 share the green colour and 4 is grey.
        // Any other value leaves the label untouched.
        if (afterSaleBean.getStatus() == 1){
            ((ViewHolder) holder).next_iv.setText(R.string.In_application);
            ((ViewHolder) holder).next_iv.setTextColor(Color.parseColor("#FFEAB543"));
        }else if (afterSaleBean.getStatus() == 2){
            ((ViewHolder) holder).next_iv.setText(R.string.maintenance_in_progress);
            ((ViewHolder) holder).next_iv.setTextColor(Color.parseColor("#61C030"));
        }else if (afterSaleBean.getStatus() == 3){
            ((ViewHolder) holder).next_iv.setText(R.string.maintenance_completed);
            ((ViewHolder) holder).next_iv.setTextColor(Color.parseColor("#61C030"));
        }else if (afterSaleBean.getStatus() == 4){
            ((ViewHolder) holder).next_iv.setText(R.string.end_of_maintenance);
            ((ViewHolder) holder).next_iv.setTextColor(Color.GRAY);
        }
        ((ViewHolder) holder).aal_item_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is webUrl plus the detail path, with the saved token and the record's
                // JSON. Uri.encode escapes the JSON so its braces, quotes and ampersands stay
                // inside the data parameter.
                context.startActivity(new Intent(context, AgentWebH5Activity.class)
                        .putExtra("url", Constants.webUrl + "/aftersale/detailedinformation.html?token=" + ShareUtils.getString(context, "token") +
                                "&data=" + Uri.encode(new Gson().toJson(afterSaleBeans.get(position)))));
            }
        });
        ((ViewHolder)holder).type_tv.setText(afterSaleBean.getProductBasicInfo().getName());
        // Glide loads the image asynchronously and binds it to this holder's ImageView.
        Glide.with(context).load(afterSaleBean.getProductBasicInfo().getImgUrl()).into(((ViewHolder)holder).type_img);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until notf has supplied a list.
        return afterSaleBeans == null ? 0 : afterSaleBeans.size();
    }

    /**
     * Looks up the four row views once, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView type_tv;

        TextView next_iv;

        View aal_item_rl;

        ImageView type_img;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            next_iv = itemView.findViewById(R.id.next_iv);
            type_tv = itemView.findViewById(R.id.type_tv);
            aal_item_rl = itemView.findViewById(R.id.aal_item_rl);
            type_img = itemView.findViewById(R.id.type_img);
        }
    }
}
