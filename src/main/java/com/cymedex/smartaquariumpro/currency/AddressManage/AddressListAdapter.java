/*
 * Binds each address to a row showing receiver, phone, region plus detail, and a default badge
 * styled from its flag. A tap on the row goes to Ck2 with the row position. Edit opens
 * AddressEditActivity itself with the bean. Delete and default go to DelAddressIn with the id as a
 * string. Both listeners must be set before a row is tapped, or the click dereferences null.
 */
package com.cymedex.smartaquariumpro.currency.AddressManage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.Ck2;
import com.cymedex.smartaquariumpro.currency.DelAddressIn;

import java.io.Serializable;
import java.util.List;

/**
 * A raw adapter, so onBindViewHolder casts each holder to the inner ViewHolder.
 */
public class AddressListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AddressBean> addresses;
    private Ck2 itemClickListener;
    private DelAddressIn delAddressIn;

    /**
     * Stores the list reference it is given; the activity makes a new adapter for each reload.
     */
    public AddressListAdapter(Context context, List<AddressBean> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    public void setCk2(Ck2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setDelAddressIn(DelAddressIn delAddressIn) {
        this.delAddressIn = delAddressIn;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets RecyclerView add the row itself
        // while layout params still come from the parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aslist_itme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        AddressBean addressBean = addresses.get(position);
        ((ViewHolder) holder).name.setText(addressBean.getReceiver());
        ((ViewHolder) holder).phone.setText(addressBean.getPhone());
        ((ViewHolder) holder).address.setText(addressBean.getAreaAddress() + " " + addressBean.getAddress());
        // Flag "0" gives the empty badge with colored text, and "1" gives the blue filled badge
        // with white text. Any other value sets neither style.
        if (addressBean.getDefaultFlag().equals("0")) {
            ((ViewHolder) holder).mr.setBackgroundResource(R.drawable.kong);
            ((ViewHolder) holder).mr.setTextColor(context.getResources().getColor(R.color.c_50000));
        } else if (addressBean.getDefaultFlag().equals("1")) {
            ((ViewHolder) holder).mr.setBackgroundResource(R.drawable.jy_blue_radio);
            ((ViewHolder) holder).mr.setTextColor(context.getResources().getColor(R.color.white));
        }

        ((ViewHolder) holder).aslist_time_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound.
                itemClickListener.click(position);
            }
        });
        ((ViewHolder) holder).edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑
                Intent intent = new Intent(context, AddressEditActivity.class);
                // The bean is cast to Serializable for the extra, so AddressBean must implement it
                // for the edit screen to read it back.
                intent.putExtra("data", (Serializable) addresses.get(position));
                ((AddressListActivity) context).startActivity(intent);
            }
        });
        ((ViewHolder) holder).del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                delAddressIn.delAddress("" + addresses.get(position).getId());
            }
        });
        ((ViewHolder) holder).mr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's handler looks the address up again by this id string.
                delAddressIn.defaultAddres("" + addresses.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return addresses == null ? 0 : addresses.size();
    }

    /**
     * Holds the row's views, found once when the holder is made and reused on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        TextView edit;
        TextView del;
        TextView mr;
        View aslist_time_ll;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            address = (TextView) itemView.findViewById(R.id.address);
            edit = (TextView) itemView.findViewById(R.id.edit);
            del = (TextView) itemView.findViewById(R.id.del);
            mr = (TextView) itemView.findViewById(R.id.mr);
            aslist_time_ll = itemView.findViewById(R.id.aslist_time_ll);
        }
    }
}
