/*
 * Drives a two-level expandable device list: each group is a DeviceListBean with a title, and its
 * children are the entries in its deviceBeanList. Group headers are built in code as padded
 * TextViews. Child rows are inflated from item_device and reuse a ChildHolder kept as the view's
 * tag. The group title decides each child's icon and what tapping its row does: in the group whose
 * title matches the zaici_fishtank_dav string, a tap asks the DeviceListener to delete the device;
 * in any other group, it asks it to add one. The dark flag picks light or dark text colours.
 */
package com.cymedex.smartaquariumpro.scene;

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

import com.cymedex.smartaquariumpro.DeviceListBean;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.DeviceListener;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

import java.util.List;

public class DeviceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<DeviceListBean> deviceListBeans;
    /**
     * True selects light text for headers and white device names; false selects grey headers and
     * black names.
     */
    private boolean dark;
    private DeviceListener deviceListener;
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
        // Group and child ids are all 0, and hasStableIds reports false, so the list does not rely
        // on ids.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each call builds a new header view, 50 dp tall, with 14 sp text and a 14 dp left
        // padding.
        TextView tv = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DipToPxUtils.dipToPx(context, 50));
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (dark) {
            tv.setTextColor(Color.parseColor("#f0f0f0"));
        } else {
            tv.setTextColor(Color.parseColor("#8C8C8C"));
        }
        tv.setPadding(DipToPxUtils.dipToPx(context, 14), 0, 0, 0);
        tv.setText(deviceListBeans.get(groupPosition).title);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // The listener does nothing, but attaching it makes the header clickable, so the header
        // consumes taps on itself.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return tv;
    }
    /**
     * A single holder field reused across calls; each getChildView call assigns it before any use.
     */
    private ChildHolder holder = null;
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated with its views cached in a holder stored as the tag; a recycled
        // row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            holder.iv = convertView.findViewById(R.id.iv);
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.rl = convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // This comparison and the one in the click handler must use the same string resource, or a
        // row's icon and its action would disagree.
        if(deviceListBeans.get(groupPosition).title.equals(context.getString(R.string.zaici_fishtank_dav))) {
            holder.iv.setBackgroundResource(R.drawable.device_delete);
        } else {
            holder.iv.setBackgroundResource(R.drawable.device_add);
        }
        // The group title is stored on the row so the click handler can read it back.
        holder.rl.setTag(deviceListBeans.get(groupPosition).title);
        // The listener is replaced on every call, so a recycled row reports its current group and
        // child positions.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tag = (String)v.getTag();
                if(tag.equals(context.getString(R.string.zaici_fishtank_dav))) {
                    deviceListener.deleteDevice(groupPosition, childPosition);
                } else {
                    deviceListener.addDevice(groupPosition, childPosition);
                }
            }
        });
        holder.nameTv.setText(deviceListBeans.get(groupPosition).deviceBeanList.get(childPosition).getName());
        if (dark) {
            holder.nameTv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.nameTv.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }
    class ChildHolder{
        ImageView iv;
        TextView nameTv;
        RelativeLayout rl;
    }
    /**
     * Replaces the whole list, then refreshes the view; the next getGroupCount and
     * getChildrenCount calls read the new list.
     */
    public void update(List<DeviceListBean> list) {
        this.deviceListBeans = list;
        this.notifyDataSetChanged();
    }
    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }
    /**
     * Children are not selectable, so row taps reach the adapter only through the rl click
     * listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
