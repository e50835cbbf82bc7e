/*
 * Shows a list of smart devices as RecyclerView cards and passes row taps and long presses, by
 * position, to listeners. Each card gets the device name, an online or offline mark, and a status
 * line. The status line shows an alarm warning, a sensor reading or a power value, depending on
 * the device's data points and product id. The data list is shared by reference and replaced
 * through notifyData or update, which each trigger a full rebind. Helpers also set a checkbox from
 * the device's switch data and send switch commands when the box is tapped.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.RListAdapter;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.currency.os0.os0Dp;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Arrays;
import java.util.List;

/**
 * One adapter instance serves as the click listener for every inflated row, so the row's tag must
 * hold its position.
 */
public class DevListAdapter extends RecyclerView.Adapter<DevListAdapter.ViewHolder> implements View.OnClickListener{

    private Context context;
    private RListAdapter.OnItemClickListener itemClickListener;
    private  RListAdapter.OnItemLongClickListener itemLongClickListener;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<DeviceBean> deviceBeanList;

    public DevListAdapter(Context context, List<DeviceBean> deviceBeanList) {
        this.context = context;
        this.deviceBeanList = deviceBeanList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then rebinds every visible row.
     */
    public void notifyData(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }

    @Override
    public DevListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.dev_item, parent, false);
        v.setOnClickListener(this);
        // Reads the position tag written in onBindViewHolder; returning true consumes the long
        // press so the normal click does not fire as well.
        v.setOnLongClickListener(view ->{
            if(itemLongClickListener !=null){
                itemLongClickListener.onItemLongClick((int)view.getTag());
            }
            return true;
        });
        return new DevListAdapter.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holders are recycled, so the image is cleared and its size reset to the layout size
        // captured at creation, since bottomText may enlarge it to 60dp for one product.
        holder.iv.setImageDrawable(null);
        holder.iv.getLayoutParams().width = holder.ivWidth;
        holder.iv.getLayoutParams().height = holder.ivHeight;
        if(position < deviceBeanList.size()) {
            holder.deviceNameTv.setText(deviceBeanList.get(position).getName());
            bottomText(holder,position);
        }else{
            ysItem(holder, position);
        }
        // Rewritten on every bind so a recycled row reports its current position, not an old one.
        holder.itemView.setTag(position);
    }

    private void bottomText(DevListAdapter.ViewHolder holder, int position){
        // Cleared first so text from a previously bound device cannot linger.
        holder.deviceDataTv.setText("");
        if (!deviceBeanList.get(position).getIsOnline()) {
            holder.deviceDataTv.setText(context.getString(R.string.offline));
            // Every branch sets its own text color (grey, red or white), which keeps recycled rows
            // from showing a stale color.
            holder.deviceDataTv.setTextColor(Color.parseColor("#79798B"));
            holder.line_type.setBackgroundResource(R.drawable.offline);
        } else {
            holder.line_type.setBackgroundResource(R.drawable.online);

            holder.deviceDataTv.setText(context.getString(R.string.online));
            // The alarm test needs a 10-character string whose characters at index 4 and 5 are
            // "01"; for example "abcd01wxyz" gives substring(4,6) = "01" and the red alarm text.
            String alarmState = (String) deviceBeanList.get(position).getDps().get("124");
            if (!TextUtils.isEmpty(alarmState) && alarmState.length()==10&&alarmState.substring(4,6).equals("01")) {
                holder.deviceDataTv.setText(R.string.rlistadapter_test1);
                holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.white));

                if (deviceBeanList.get(position).productId.equals("ne5h3wim4wappa1j")) {



                    // Only this product's image is resized, to 60dp converted to pixels;
                    // onBindViewHolder restores the default size on the next bind.
                    holder.iv.getLayoutParams().width = DipToPxUtils.dipToPx(context, 60);
                    holder.iv.getLayoutParams().height = DipToPxUtils.dipToPx(context, 60);

                    // Both data points are joined with "", so a missing key reaches SensorUtils as
                    // the text "null", not as a null reference.
                    SensorBean sensorBean = SensorUtils.getSensorBean(deviceBeanList.get(position).getDps()
                            .get(ValueUtils.I3_SENSOR_DATA) + "",
                            deviceBeanList.get(position).getDps()
                                    .get(ValueUtils.I3_SENSOR_INFO) + "");
                    // With no parsed sensor, the line keeps the "online" text set above.
                    if (sensorBean != null) {

                        if (sensorBean.sensorNum == 0) {
                            holder.deviceDataTv.setText(context.getString(R.string.sensorless));
                        } else {
                            // The reading and its unit are joined with no space between them.
                            holder.deviceDataTv.setText(sensorBean.sensorData1 + sensorBean.unit);

                        }
                    }

                }else{
                    try {
                        // Any failure while formatting data point "19" is only logged, so the line
                        // keeps showing "online".
                        String temp= ValueUtils.to1(deviceBeanList.get(position).getDps().get("19")+"");

                        holder.deviceDataTv.setText(temp+"w");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //判断是否选中,设置交互
    private void checkClick(DevListAdapter.ViewHolder holder, int position){
        // The checkbox state is read inside the listener, at tap time. Constants.fillSchemas is
        // loaded with this device's schema before a command is built.
        holder.cb.setOnClickListener(view->{
            Constants.fillSchemas(deviceBeanList.get(position).getSchema());
            if (deviceBeanList.get(position).getProductId().equals("ne5h3wim4wappa1j") || deviceBeanList.get(position).getProductId().equals("elq06brkygkxaisf")) {
                // For these two products the negated checkbox state goes to issue_101, while the
                // switch branch below sends the checked state as it is.
                new CurrencyDpHandle(context).issue_101(deviceBeanList.get(position).devId, !holder.cb.isChecked());
            }
            else if (Arrays.asList(Constants.ilWifiNoM).contains(deviceBeanList.get(position).getProductId()) ||  Arrays.asList(Constants.ilWifiM).contains(deviceBeanList.get(position).productId)) {
                if (!holder.cb.isChecked()) {
                    new CommandManager(deviceBeanList.get(position).devId).sendCommand(os0Dp.setSwitch("switch", false));
                } else {
                    new CommandManager(deviceBeanList.get(position).devId).sendCommand(os0Dp.setSwitch("switch", true));
                }

            }
        });
    }

    //设置选中状态
    private void setcheckState(DevListAdapter.ViewHolder holder,int position){
        DeviceBean deviceBean = deviceBeanList.get(position);
        if(deviceBean.getIsOnline()) {
            if (deviceBean.productId.equals("ne5h3wim4wappa1j") || deviceBean.productId.equals("elq06brkygkxaisf")) {
                // Characters 4 and 5 of data point "107" go through ValueUtils.to2; if the result
                // contains any "1", the box is checked. If the data point is null, the checkbox is
                // left unchanged.
                String dp107 = (String) deviceBean.getDps().get("107");
                if (dp107 != null) {
                    String socketBits = ValueUtils.to2(dp107.substring(4, 6));
                    if (socketBits != null && socketBits.contains("1")) {
                        holder.cb.setChecked(true);
                    } else {
                        holder.cb.setChecked(false);
                    }
                }
                holder.cb.setVisibility(View.VISIBLE);
            } else if (Arrays.asList(Constants.ilWifiNoM).contains(deviceBean.productId) || Arrays.asList(Constants.ilWifiM).contains(deviceBean.productId)) {
                // The switch data point's id is found by looking up the code "switch" in the
                // schema, and its value is then read as a Boolean.
                int switchId = Constants.getDbId(deviceBean.getSchema(), "switch");
                boolean bean=(Boolean)deviceBean.getDps().get(switchId+"");
                holder.cb.setChecked(bean);
                holder.cb.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Behaves the same as notifyData.
     */
    public void update(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return deviceBeanList == null ? 0 : deviceBeanList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTv, deviceDataTv;
        ImageView iv;
        CheckBox cb;
        View line_type;
        /**
         * The image's layout size from the XML, captured once so onBindViewHolder can undo
         * per-product resizing.
         */
        int ivWidth, ivHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            deviceNameTv = itemView.findViewById(R.id.device_name_tv);
            deviceDataTv= itemView.findViewById(R.id.device_data_tv);
            iv= itemView.findViewById(R.id.iv);
            cb= itemView.findViewById(R.id.cb);
            line_type=itemView.findViewById(R.id.line_type);
            ivWidth = iv.getLayoutParams().width;
            ivHeight = iv.getLayoutParams().height;
        }
    }

    @Override
    public void onClick(View view) {
        if(itemClickListener !=null){
            itemClickListener.onItemClick((int)view.getTag());
        }
    }

    public void setOnItemClickListener(RListAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(RListAdapter.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }


    private void ysItem(ViewHolder holder, int position){

    }

    /**
     * Position callbacks are declared here, while the fields above use the interfaces from
     * RListAdapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
