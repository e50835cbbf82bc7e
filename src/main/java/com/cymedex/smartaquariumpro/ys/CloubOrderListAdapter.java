/*
 * Shows cloud storage orders in a RecyclerView, one row per order with its status text, package
 * description and price. The ll view is shown only for status 0. The list is replaced as a whole
 * by notifyDataSetChangeds, and taps on the end and pay views pass the row position to the
 * CloudOrderInt set through setCloudOrderInt.
 */
package com.cymedex.smartaquariumpro.ys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;

import java.util.List;

public class CloubOrderListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<CloudOrderListBean> cloudOrderListBeans;
    private CloudOrderInt cloudOrderInt;

    public CloubOrderListAdapter(Context context) {
        this.context = context;
    }

    public void setCloudOrderInt(CloudOrderInt cloudOrderInt) {
        this.cloudOrderInt = cloudOrderInt;
    }

    /**
     * Keeps the given list reference itself, so later changes to that list appear on the next
     * bind.
     */
    public void notifyDataSetChangeds(List<CloudOrderListBean> cloudOrderListBeans){
        this.cloudOrderListBeans=cloudOrderListBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params from the row's root element in the XML are
        // not applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.clouborder_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CloudOrderListBean cloudOrderListBean = cloudOrderListBeans.get(position);

        // Status values 0 to 3 map to unpaid, paid, user-cancelled and system-cancelled. Any other
        // value leaves the text as the recycled row had it.
        switch (cloudOrderListBean.getOrderStatus())
        {
            case 0:
                ((ViewHolder) holder).type.setText("未付款");
                break;
            case 1:
                ((ViewHolder) holder).type.setText("付款成功");
                break;
            case 2:
                ((ViewHolder) holder).type.setText("用户取消");
                break;
            case 3:
                ((ViewHolder) holder).type.setText("系统取消");
                break;
        }
        ((ViewHolder) holder).title.setText(cloudOrderListBean.getYsCloudStoragePackage().getDescription());
        ((ViewHolder) holder).price.setText("¥ "+cloudOrderListBean.getOrderPrice());
        if(cloudOrderListBean.getOrderStatus() == 0){
            ((ViewHolder) holder).ll.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder) holder).ll.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).end.setOnClickListener(v->{
            // setCloudOrderInt must be called before any tap, since both listeners call
            // cloudOrderInt directly.
            cloudOrderInt.end(position);
        });
        ((ViewHolder) holder).pay.setOnClickListener(v->{
            cloudOrderInt.pay(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return cloudOrderListBeans==null?0:cloudOrderListBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView type;
        TextView title,price,end,pay;
        View ll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            type=itemView.findViewById(R.id.type);
            title=itemView.findViewById(R.id.title);
            price=itemView.findViewById(R.id.price);

            end=itemView.findViewById(R.id.end);
            pay=itemView.findViewById(R.id.pay);

            ll=itemView.findViewById(R.id.ll);
        }
    }

}
