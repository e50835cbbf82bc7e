/*
 * Feeds an expandable list where each group is a named TimerExpandBean and each child row shows
 * one of its TimerBean timers. A child row's text depends on the timer's mode, which is read from
 * the timer's command string. Its checkbox sends dp "103", built by CurrencyDpHandle from that
 * command and the new checked state, to the device in ValueUtils.devId. update swaps in a new list
 * and redraws.
 */
package com.cymedex.smartaquariumpro.i8;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ValueUtils;

import java.util.List;

public class I8HubTimerAdapter extends BaseExpandableListAdapter {
    /**
     * Once setDark is called, group titles are drawn white. Nothing sets it back.
     */
    private boolean dark;

    public void setDark() {
        dark = true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group's timerList is non-null. An empty list gives a group with no rows.
        return timerExpandBeanList.get(groupPosition).timerList.size();
    }

    @Override
    public int getGroupCount() {
        return timerExpandBeanList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children are not exposed as objects, and all ids are 0. The views read
        // timerExpandBeanList directly by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.i8_hub_timer_group,null);
            convertView.setTag(groupHolder);
            groupHolder.titleTv = convertView.findViewById(R.id.title_tv);
            groupHolder.addContainer = convertView.findViewById(R.id.add_container);

        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Group rows carry "-1" under the title_tv key, and child rows carry
        // "group-child-command", so the two kinds of row can be told apart from that tag.
        convertView.setTag(R.id.title_tv, "-1");
        groupHolder.titleTv.setText(timerExpandBeanList.get(groupPosition).groupName);
        if (dark) {
            groupHolder.titleTv.setTextColor(Color.parseColor("#FFFFFF"));
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.i8_hub_item_timer,null);
            childHolder.stateTv = convertView.findViewById(R.id.state_tv);
            childHolder.sw = convertView.findViewById(R.id.sw);
            childHolder.timeTv = convertView.findViewById(R.id.title_tv);
            childHolder.typeTv = convertView.findViewById(R.id.type_tv);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        TimerBean timerBean = timerExpandBeanList.get(groupPosition).timerList.get(childPosition);
        if (timerBean.isOpen) {
            childHolder.sw.setChecked(true);
        } else {
            childHolder.sw.setChecked(false);
        }

        convertView.setTag(R.id.title_tv,groupPosition + "-" + childPosition+"-"+timerBean.command);
        String command = timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command;
        // The command starts with the two-digit socket prefix, so characters 16–18 are the
        // record's mode field. "02" shows on and off periods, "03" shows the repeat count and
        // seconds, and any other mode shows the state text.
        if (command.substring(16, 18).equals("02")) {
            childHolder.stateTv.setText(context.getString(R.string.opening_time) + timerBean.duration + context.getString(R.string.closing_time) + timerBean.cycleTime);
        } else if (command.substring(16, 18).equals("03")) {
            childHolder.stateTv.setText(context.getString(R.string.yl_timing) + ":" + context.getString(R.string.i8_mrzx) + timerBean.secondNum + context.getString(R.string.i8_test7) + timerBean.durationS + context.getString(R.string.label_second));
        } else {
            childHolder.stateTv.setText(context.getString(R.string.state_) + timerBean.state);
        }
        childHolder.timeTv.setText(timerBean.starTime + "-" + timerBean.endTime);
        childHolder.typeTv.setText(timerBean.typeTv);
        // The checkbox has already toggled when the click arrives, so isChecked is the requested
        // new state. The list itself is not changed here; the displayed state comes from the
        // timer's isOpen on the next redraw.
        childHolder.sw.setOnClickListener(v -> {
            CheckBox cb = (CheckBox) v;
            if (commandManager == null) {
                // Created on the first toggle and then reused. It keeps the device id current at
                // that moment.
                commandManager = new CommandManager(ValueUtils.devId);
            }
            commandManager.sendCommand("103",new CurrencyDpHandle(context).dp_103(timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command,cb.isChecked()) );
        });
        return convertView;
    }

    class ChildHolder {
        TextView stateTv;
        CheckBox sw;
        TextView timeTv;
        TextView typeTv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public I8HubTimerAdapter(Context context, List<TimerExpandBean> timerExpandBeanList) {
        weeks = new String[]{context.getString(R.string.monday), context.getString(R.string.tuesday), context.getString(R.string.wednesday), context.getString(R.string.thursday), context.getString(R.string.friday), context.getString(R.string.saturday), context.getString(R.string.sunday)};

        this.context = context;
        this.timerExpandBeanList = timerExpandBeanList;
    }

    public void update(List<TimerExpandBean> timerExpandBeanList) {
        // The new list replaces the old reference rather than being copied into it. getList
        // returns that same list.
        this.timerExpandBeanList = timerExpandBeanList;
        notifyDataSetChanged();
    }

    private Context context;



    private String[] weeks;
    private List<TimerExpandBean> timerExpandBeanList;
    private CommandManager commandManager;

    public List<TimerExpandBean> getList() {
        return timerExpandBeanList;
    }

    class GroupHolder {
        TextView titleTv;
        LinearLayout addContainer;
    }

}
