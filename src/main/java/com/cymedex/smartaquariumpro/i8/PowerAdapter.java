/*
 * Turns a map of year keys, each holding a map of month keys to values, into the groups and rows
 * of an expandable list of power readings. The constructor flattens the map once into PowerBean
 * groups holding MontBean rows and reverses both levels, and the view methods read only that list.
 * Month values are shown as stored for product ids in four Constants lists and are otherwise
 * divided by 1000 and shown with two decimals. setDark only affects views built after it is
 * called, since each view is inflated fresh.
 */
package com.cymedex.smartaquariumpro.i8;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i8.m.MontBean;
import com.cymedex.smartaquariumpro.i8.m.PowerBean;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ValueUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PowerAdapter extends BaseExpandableListAdapter {

    /**
     * One PowerBean per year key, in reverse of the map's iteration order; built once in the
     * constructor.
     */
    private List<PowerBean> list;
    private Context context;
    private Map<String,Object> map;
    private DecimalFormat df;
    private boolean dark;

    public void setDark(){
        dark = true;
    }

    /**
     * A null or empty map leaves the list empty, so the list shows no groups. Each entry value
     * must be a Map, and its keys and values become strings by concatenation, so key 3 with value
     * 12.5 gives "3" and "12.5".
     */
    public PowerAdapter(Context context,Map<String,Object> map){
        this.context = context;
        this.map = map;
        list = new ArrayList<>();
        if(map!=null&&map.size()>0){
            Iterator<Map.Entry<String,Object>> entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String,Object> entry = entries.next();
                PowerBean powerBean = new PowerBean();
                String year = entry.getKey();
                powerBean.year = year;
                Map value =(Map) entry.getValue();
                List<MontBean> listM = new ArrayList<>();
                Set entrySet = value.entrySet();
                Iterator it = entrySet.iterator();
                while (it.hasNext()) { // 遍历
                    MontBean montBean = new MontBean();
                    Map.Entry e = (Map.Entry) it.next();
                    String key = e.getKey() + "";
                    montBean.monthKey = key;
                    montBean.mothValue = e.getValue()+"";
                    listM.add(montBean);
                }
                // The months come out in reverse of the inner map's iteration order, and the outer
                // reverse below does the same for years.
                Collections.reverse(listM);
                powerBean.monthS = listM;
                list.add(powerBean);
            }
        }
        Collections.reverse(list);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the rows flattened for this year, not the source map.
        return list.get(groupPosition).monthS.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public Object getGroup(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so the dark colours are
        // applied on each bind.
        View root = LayoutInflater.from(context).inflate(R.layout.group_power,null);
        TextView yearTv = root.findViewById(R.id.year_tv);
        if(dark){
            root.findViewById(R.id.group_power_bg).setBackgroundColor(Color.parseColor("#24262F"));
            yearTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        yearTv.setText(list.get(groupPosition).year);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return root;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_power,null);
        TextView keyTv = root.findViewById(R.id.key_tv);
        TextView valueTv = root.findViewById(R.id.value_tv);
        keyTv.setText(list.get(groupPosition).monthS.get(childPosition).monthKey);
        if(dark){
            root.findViewById(R.id.item_power_bg).setBackgroundColor(Color.parseColor("#24262F"));
            keyTv.setTextColor(Color.parseColor("#FFFFFF"));
            valueTv.setTextColor(Color.parseColor("#FFFFFF"));
            ImageView next = root.findViewById(R.id.next);
            next.setImageResource(R.drawable.ty_hb_next_icon_dis);
        }
        // For these product ids the stored month value is shown unchanged.
        if(Arrays.asList(Constants.ilWifiNoM).contains(ValueUtils.productId)||Arrays.asList(Constants.ilWifiM).contains(ValueUtils.productId)
                ||Arrays.asList(Constants.wifiSocket3).contains(ValueUtils.productId)||Arrays.asList(Constants.wifiSocket4).contains(ValueUtils.productId)){
            valueTv.setText(list.get(groupPosition).monthS.get(childPosition).mothValue);
        }else{
            // Any other product parses the value and divides it by 1000 with pattern "#0.00":
            // "2500" shows "2.50" and "500" shows "0.50", because the pattern keeps one integer
            // digit.
            double value = Double.parseDouble(list.get(groupPosition).monthS.get(childPosition).mothValue);
            if(df==null){
                df = new DecimalFormat("#0.00");
            }
            double v = value*1;
            valueTv.setText(df.format(v/1000));
        }

        return root;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the adapter's own list, so changes made to it alter the groups and rows the adapter
     * reports.
     */
    public List<PowerBean> getList(){
        return list;
    }
}
