/*
 * Feeds an AdapterView with one row per Tuya DeviceBean, showing its name, its icon and either a
 * formatted data point or an offline label. Rows are recycled through a ViewHolder kept in each
 * row's tag. notifyData swaps in a new list and triggers a redraw.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class MainAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceBean> deviceBeanList;

    public MainAdapter(Context context, List<DeviceBean> deviceBeanList) {
        this.context = context;
        this.deviceBeanList = deviceBeanList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be built before data arrives; getItem
        // and getView assume a non-null list.
        return deviceBeanList == null ? 0 : deviceBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return deviceBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceNameTv = convertView.findViewById(R.id.device_name_tv);
            viewHolder.deviceDataTv = convertView.findViewById(R.id.device_data_tv);
            viewHolder.iv = convertView.findViewById(R.id.iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.deviceNameTv.setText(deviceBeanList.get(i).getName());

        Glide.with(context).load(deviceBeanList.get(i).iconUrl).into(viewHolder.iv);

        try {
            // Data point "19" is concatenated with an empty string, so a missing key becomes the
            // text "null" before ValueUtils.to1 formats it. If this throws, a recycled row keeps
            // its previous data text.
            String s = ValueUtils.to1(deviceBeanList.get(i).getDps().get("19") + "");

            if (deviceBeanList.get(i).getIsOnline())
                viewHolder.deviceDataTv.setText(s);
            else viewHolder.deviceDataTv.setText(R.string.offline);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView deviceNameTv;
        TextView deviceDataTv;
        ImageView iv;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then asks attached views to
     * rebind.
     */
    public void notifyData(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        this.notifyDataSetChanged();
    }
}
