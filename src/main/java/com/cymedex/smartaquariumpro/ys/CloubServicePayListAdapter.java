/*
 * Lists cloud storage plans in an AdapterView. Each row shows a check icon for the selected plan,
 * the storage time in days, the product name, and the price converted from hundredths. The list is
 * replaced by notifyDataSetChangeds, and getView builds a fresh row on every call.
 */
package com.cymedex.smartaquariumpro.ys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.R;

import java.math.BigDecimal;
import java.util.List;

public class CloubServicePayListAdapter extends BaseAdapter {
    private Context context;
    private List<CloubServericePayListBean> cloubServericePayListBeans;

    class ViewHold{
        private ImageView check;
        private TextView time,detail,price;
    }

    public CloubServicePayListAdapter(Context context, List<CloubServericePayListBean> cloubServericePayListBeans) {
        this.context = context;
        this.cloubServericePayListBeans = cloubServericePayListBeans;
    }

    public void notifyDataSetChangeds(List<CloubServericePayListBean> cloubServericePayListBeans){
        this.cloubServericePayListBeans=cloubServericePayListBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cloubServericePayListBeans==null?0:cloubServericePayListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers look up the bean list
        // themselves by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceType")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the tag set below is
        // not read back here.
        ViewHold viewHold=new ViewHold();
        View view = View.inflate(context, R.layout.cloubservice_paylist_item,null);
        viewHold.check=view.findViewById(R.id.cs_img);
        viewHold.time=view.findViewById(R.id.cs_time);
        viewHold.detail=view.findViewById(R.id.cs_detail);
        viewHold.price=view.findViewById(R.id.cs_price);
        view.setTag(viewHold);

        CloubServericePayListBean cloubServericePayListBean = cloubServericePayListBeans.get(position);
        if(cloubServericePayListBean.isSelect()){
            // Glide loads the drawable into the icon: green_go for a selected plan, select_unfocus
            // otherwise.
            Glide.with(context).load(R.drawable.green_go).into(viewHold.check);
        }else{
            Glide.with(context).load(R.drawable.select_unfocus).into(viewHold.check);
        }
        viewHold.time.setText(cloubServericePayListBean.getStorageTime()+"天");
        viewHold.detail.setText(cloubServericePayListBean.getCloudProductName());
        // For price 1990, the BigDecimal 1990 divided by 100 gives "¥ 19.9". divide with no scale
        // or rounding mode cannot fail here, because division by 100 always ends.
        viewHold.price.setText("¥ "+BigDecimal.valueOf(Long.valueOf(cloubServericePayListBean.getPrice())).divide(new BigDecimal(100)).toString());
        return view;
    }
}
