/*
 * Feeds an ExpandableListView with a list of titled device groups, using one header text row per
 * group and one inflated item_device row per device. Each child row shows the device name and an
 * icon chosen by comparing its group's title with R.string.zaici_fishtank_dav. A tap on the row's
 * RelativeLayout calls deleteDevice on the DeviceListener for that group and addDevice for any
 * other group, passing the group and child positions. The group list is held by reference, so
 * callers that change it must refresh the view, either through update or by setting a new adapter.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.interfaces.DeviceListener;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class DeviceAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DeviceListBean> deviceListBeans;
    /**
     * Must be set through setDeviceListener before any child row is tapped, since the row click
     * handler calls it directly.
     */
    private DeviceListener deviceListener;
    /**
     * Reassigned on every getChildView call to the holder of the row being bound; it carries no
     * state from one row to the next.
     */
    private ChildHolder holder = null;
    /**
     * When true, headers and names get the light text colours; when false, they get the dark ones.
     */
    private boolean dark = false;


    public DeviceAdapter(Context context, List<DeviceListBean> deviceListBeans, boolean dark) {
        this.context = context;
        this.deviceListBeans = deviceListBeans;
        this.dark = dark;
    }

    @Override
    public int getGroupCount() {
        return deviceListBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads each group's deviceBeanList directly, so every group handed in needs a list, even
        // an empty one.
        return deviceListBeans.get(groupPosition).deviceBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deviceListBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0, and hasStableIds returns false, so ids carry no identity across data
        // changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh header TextView is built on every call and convertView is never reused, so
        // header rows cost a new view each time they are bound.
        TextView tv = new TextView(context);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipToPxUtils.dipToPx(context, 50)));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (dark)
            tv.setTextColor(Color.parseColor("#f0f0f0"));
        else
            tv.setTextColor(Color.parseColor("#8C8C8C"));
        tv.setPadding(DipToPxUtils.dipToPx(context, 14), 0, 0, 0);
        tv.setText(deviceListBeans.get(groupPosition).title);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Because the header view handles its own clicks, a tap on it does not reach the list, so
        // tapping a header neither collapses nor expands its group.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return tv;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Only a new row inflates item_device and looks up its views; the holder is stored as the
        // view's tag so a recycled row gets its views back from getTag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Rows of the group titled R.string.zaici_fishtank_dav get the delete icon and rows of
        // every other group get the add icon; the click handler makes the same title test, so icon
        // and action match.
        if (deviceListBeans.get(groupPosition).title.equals(context.getString(R.string.zaici_fishtank_dav))) {
            holder.iv.setBackgroundResource(R.drawable.device_delete);
        } else {
            holder.iv.setBackgroundResource(R.drawable.device_add);
        }
        // The group title is stored on the layout and read back at click time, while groupPosition
        // and childPosition are captured as finals for this binding; each rebind replaces the
        // previous listener.
        holder.rl.setTag(deviceListBeans.get(groupPosition).title);
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((String) v.getTag()).equals(context.getString(R.string.zaici_fishtank_dav))) {
                    deviceListener.deleteDevice(groupPosition, childPosition);
                } else {
                    deviceListener.addDevice(groupPosition, childPosition);
                }
            }
        });
        holder.nameTv.setText(deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition).getName());
                if (dark)
                    holder.nameTv.setTextColor(Color.parseColor("#ffffff"));
                else
                    holder.nameTv.setTextColor(Color.parseColor("#000000"));
        return convertView;
    }

    /**
     * Caches the row's icon, name and clickable layout, so findViewById runs only when a row is
     * inflated.
     */
    class ChildHolder {
        ImageView iv;
        TextView nameTv;
        RelativeLayout rl;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as not selectable; their action comes only from the
        // RelativeLayout click listener.
        return false;
    }

    /**
     * Swaps in a new group list by reference and redraws; later binds read from the new list.
     */
    public void update(List<DeviceListBean> deviceListBeans) {
        this.deviceListBeans = deviceListBeans;
        notifyDataSetChanged();
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

}
