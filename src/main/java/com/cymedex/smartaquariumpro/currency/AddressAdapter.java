/*
 * Shows a list of ThirdPartyAddressBean.Data entries in a RecyclerView, one roll_itme row each,
 * and the type given at construction picks whether rows show the province, city or area name. The
 * list is held by reference, so after changing it the caller must use the usual notify methods for
 * the rows to update.
 */
package com.cymedex.smartaquariumpro.currency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> implements View.OnClickListener{
    private List<ThirdPartyAddressBean.Data> content;
    private Context context;
    /**
     * Selects the name onBindViewHolder shows: 0 province, 1 city, 2 area; any other value leaves
     * the row's text as it already was.
     */
    private int type;
    public AddressAdapter(Context context, List<ThirdPartyAddressBean.Data> content,int type){
        this.context = context;
        this.content = content;
        this.type=type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.roll_itme, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry becomes an empty row instead of failing when its getters are called.
        if(content.get(position)==null){
            holder.tiem_tv.setText("");
        }else {
            switch (type){
                case 0:
                    holder.tiem_tv.setText(content.get(position).getProvinceName());
                    break;
                case 1:
                    holder.tiem_tv.setText(content.get(position).getCityName());
                    break;
                case 2:
                    holder.tiem_tv.setText(content.get(position).getAreaName());
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    @Override
    public void onClick(View v) {

    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tiem_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tiem_tv = (TextView) itemView.findViewById(R.id.item_tv);
        }
    }
}
