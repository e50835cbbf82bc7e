/*
 * Binds timer rows for an expandable list: each TimerExpandBean is a group headed by its name, and
 * each TimerBean in its timerList is a child row showing the time range, a type label, a state
 * summary and an on/off icon. Summary text depends on two characters inside the timer's command
 * string. Tapping the icon sends data point "103" through a lazily created CommandManager. The
 * icon only changes once new data is pushed in through update(), because the tap does not touch
 * the bean.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.ValueUtils;

import java.util.List;

public class JackTimerAdapter extends BaseExpandableListAdapter {


    /**
     * Groups are the list entries and children are each entry's timerList; update() replaces the
     * whole reference and getList() hands back the same object.
     */
    private List<TimerExpandBean> timerExpandBeanList;

    private Context context;
    /**
     * Seven localized day names, Monday first, resolved once from the context at construction.
     */
    private String[] weeks;
    /**
     * Once true it stays true for the adapter's lifetime, so recycled title views never need their
     * colour restored.
     */
    private boolean dark;

    /**
     * Built on the first icon tap with the ValueUtils.devId current at that moment, then reused
     * for every later tap.
     */
    private CommandManager commandManager;

    /**
     * Affects only rows bound after the call; rows already on screen keep their colour until they
     * are rebound.
     */
    public void setDark(){
        dark = true;
    }
    public JackTimerAdapter(Context context, List<TimerExpandBean> timerExpandBeanList) {
        weeks = new String[]{context.getString(R.string.monday), context.getString(R.string.tuesday), context.getString(R.string.wednesday), context.getString(R.string.thursday), context.getString(R.string.friday), context.getString(R.string.saturday), context.getString(R.string.sunday)};
        this.context = context;
        this.timerExpandBeanList = timerExpandBeanList;


    }

    @Override
    public int getGroupCount() {
        return timerExpandBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is outside the current list, so the list must match what the
        // view last counted.
        return timerExpandBeanList.get(groupPosition).timerList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {

        GroupHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.i8_hub_timer_group, null);
            convertView.setTag(viewHolder);
            viewHolder.titleTv = convertView.findViewById(R.id.title_tv);
            viewHolder.addContainer = convertView.findViewById(R.id.add_container);
        } else {
            viewHolder = (GroupHolder) convertView.getTag();
        }
        // Keyed tag kept apart from the holder tag; "-1" marks a view as a group header rather
        // than a timer row.
        convertView.setTag(R.id.title_tv, "-1");
        viewHolder.titleTv.setText(timerExpandBeanList.get(groupPosition).groupName);

        if(dark){
            viewHolder.titleTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jack_item_timer, null);
            viewHolder.stateTv = convertView.findViewById(R.id.state_tv);
            viewHolder.sw = convertView.findViewById(R.id.sw);
            viewHolder.timeTv = convertView.findViewById(R.id.title_tv);
            viewHolder.typeTv = convertView.findViewById(R.id.type_tv);
            viewHolder.timer_type = convertView.findViewById(R.id.timer_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildHolder) convertView.getTag();
        }
        TimerBean timerBean = timerExpandBeanList.get(groupPosition).timerList.get(childPosition);
        if(timerBean.isOpen){
            viewHolder.sw.setImageResource(R.drawable.zhongke_timer_on);
        }else{
            viewHolder.sw.setImageResource(R.drawable.zhongke_timer_off);
        }

        // Only timerType 1 or 2 get a label; any other value leaves the field blank so a recycled
        // view shows no stale text.
        viewHolder.timer_type.setText(timerBean.timerType == 1 ? "基础定时" : timerBean.timerType == 2 ? "循环定时" : "");

        // Encodes the row for later lookup from the view, e.g. group 1, child 3, command "ab"
        // gives "1-3-ab".
        convertView.setTag(R.id.title_tv, groupPosition + "-" + childPosition + "-" + timerBean.command);

        String command = timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command;
        // Requires a command of at least 18 characters; characters 16–17 choose between the
        // duration/cycle summary ("02"), the seconds-based summary ("03") or a plain state line.
        if (command.substring(16,18).equals("02")){
            viewHolder.stateTv.setText(context.getString(R.string.opening_time) + timerBean.duration + context.getString(R.string.closing_time) + timerBean.cycleTime);
        }else if(command.substring(16,18).equals("03")){
          viewHolder.stateTv.setText(context.getString(R.string.yl_timing) + ":" + context.getString(R.string.i8_mrzx) +  timerBean.secondNum    + context.getString(R.string.i8_test7)+timerBean.durationS + context.getString(R.string.label_second));
        }else{
            viewHolder.stateTv.setText(context.getString(R.string.state_) + timerBean.state);
        }

        viewHolder.timeTv.setText(timerBean.starTime + "-" + timerBean.endTime);
        viewHolder.typeTv.setText(timerBean.typeTv);

        // The listener captures the bean bound now, so a recycled row's previous listener is
        // replaced on every bind.
        viewHolder.sw.setOnClickListener(v -> {
            if(commandManager == null)
                commandManager = new CommandManager(ValueUtils.devId);
            // Sends the opposite of the bean's current isOpen; the bean stays unchanged, so the
            // icon updates only after fresh data reaches update().
            commandManager.sendCommand("103",new CurrencyDpHandle(context).dp_103(
                    timerExpandBeanList.get(groupPosition).timerList.get(childPosition).command,!timerBean.isOpen
            ));
        });

        return convertView;
    }

    /**
     * notifyDataSetChanged makes the list re-query counts and rebind every visible row against the
     * new data.
     */
    public void update(List<TimerExpandBean> timerExpandBeanList) {
        this.timerExpandBeanList = timerExpandBeanList;
        notifyDataSetChanged();
    }

    public List<TimerExpandBean> getList() {
        return timerExpandBeanList;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView titleTv;
        LinearLayout addContainer;
    }

    class ChildHolder {
        TextView timeTv;
        TextView typeTv;
        TextView stateTv;
        TextView timer_type;
        ImageView sw;
    }

}
