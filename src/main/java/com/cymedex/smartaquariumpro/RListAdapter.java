/*
 * Adapter for one list that shows regular devices first, then camera devices. A position below the
 * size of deviceBeanList binds a device row (name, icon, on/off checkbox and status text); later
 * positions bind a camera row through ysItem. Each row stores its position as the view tag. The
 * adapter itself is the click listener and passes that tag to OnItemClickListener, and long clicks
 * go the same way to OnItemLongClickListener. deviceBeanList has to be non-null, while the camera
 * list may be null.
 */
package com.cymedex.smartaquariumpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.currency.os0.os0Dp;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.ys.YsDeviceBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.Arrays;
import java.util.List;

public class RListAdapter extends RecyclerView.Adapter<RListAdapter.ViewHolder> implements View.OnClickListener {
    private List<DeviceBean> deviceBeanList;
    /**
     * May be null; getItemCount then counts only regular devices.
     */
    private List<YsDeviceBean.YsDeviceInfo> ezdeviceList;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public RListAdapter(Context context, List<DeviceBean> deviceBeanList, List<YsDeviceBean.YsDeviceInfo> ezdeviceList) {
        this.context = context;
        this.deviceBeanList = deviceBeanList;
        this.ezdeviceList = ezdeviceList;
    }

    /**
     * Replaces both lists and redraws every row; pass null for the cameras to drop the camera
     * rows.
     */
    public void notifyData(List<DeviceBean> deviceBeanList, List<YsDeviceBean.YsDeviceInfo> ezdeviceList) {
        this.deviceBeanList = deviceBeanList;
        this.ezdeviceList = ezdeviceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The long-click lambda reads the position tag that onBindViewHolder sets.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_main, parent, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null)
                itemLongClickListener.onItemLongClick((Integer) v.getTag());
            // Returns true so that a long click is consumed.
            return true;
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are recycled, so the icon, its size and the text color are reset to the values
        // captured when the holder was built. bottomText may enlarge the icon or turn the text
        // red.
        holder.iv.setImageDrawable(null);
        holder.iv.getLayoutParams().width = holder.ivWidth;
        holder.iv.getLayoutParams().height = holder.ivHeight;
        holder.deviceDataTv.setTextColor(holder.dataColor);
        if (position < deviceBeanList.size()) {
            holder.deviceNameTv.setText(deviceBeanList.get(position).getName());
            Glide.with(context).load(deviceBeanList.get(position).iconUrl).into(holder.iv);
            // The checkbox starts hidden; setcheckState shows it only for online devices of the
            // supported product types.
            holder.cb.setVisibility(View.INVISIBLE);

            setcheckState(holder, position);
            checkClick(holder, position);
            bottomText(holder, position);
        } else {
            ysItem(holder, position);
        }

        // This tag is the position the click listeners later report.
        holder.itemView.setTag(position);
    }

    private void bottomText(@NonNull ViewHolder holder, int position) {
        //设备离线or预留文本框 展示电量
        holder.deviceDataTv.setText("");
        // Offline shows first. An online device then shows, in order: a red warning when dp "124"
        // is 10 characters long with "01" at characters 4–5; the sensor reading for one hard-coded
        // product id; otherwise dp "19" through ValueUtils.to1 with a "w" suffix.
        if (!deviceBeanList.get(position).getIsOnline()) {
            holder.deviceDataTv.setText(context.getString(R.string.offline));
        } else {

            holder.deviceDataTv.setText(context.getString(R.string.online));

            String calibrationStatus = (String) deviceBeanList.get(position).getDps().get("124");
            if (!TextUtils.isEmpty(calibrationStatus) && calibrationStatus.length() == 10 && calibrationStatus.substring(4, 6).equals("01")) {
                holder.deviceDataTv.setText(R.string.rlistadapter_test1);
                holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.text_red));
            } else {
                holder.deviceDataTv.setTextColor(context.getResources().getColor(R.color.black));
                if (deviceBeanList.get(position).productId.equals("ne5h3wim4wappa1j")) {
                    // Enlarges the icon to 60 dp for this product; the next bind resets it.
                    holder.iv.getLayoutParams().width = DipToPxUtils.dipToPx(context, 60);
                    holder.iv.getLayoutParams().height = DipToPxUtils.dipToPx(context, 60);
                    SensorBean s = SensorUtils.getSensorBean("" + deviceBeanList.get(position).getDps().get(ValueUtils.I3_SENSOR_DATA), "" + deviceBeanList.get(position).getDps().get(ValueUtils.I3_SENSOR_INFO));
                    if (s != null) {
                        // Shows the sensorless text when no sensors are reported, otherwise the
                        // first reading with its unit.
                        if (s.sensorNum == 0)
                            holder.deviceDataTv.setText(context.getString(R.string.sensorless));
                        else
                            holder.deviceDataTv.setText(s.sensorData1 + s.unit);
                    }
                } else {
                    // A formatting failure is caught and logged, and the online text stays.
                    try {
                        String value = ValueUtils.to1((deviceBeanList.get(position).getDps().get("19")) + "");
                        holder.deviceDataTv.setText(value + "w");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private void checkClick(@NonNull ViewHolder holder, int position) {
        // The listener captures the position from this bind. The CheckBox has already toggled when
        // onClick runs. The two hard-coded ids send the negation of isChecked through issue_101,
        // and the ilWifi ids send isChecked as the "switch" value. Other products send nothing.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开或关闭设备
                Constants.fillSchemas(deviceBeanList.get(position).getSchema());
                if (deviceBeanList.get(position).getProductId().equals("ne5h3wim4wappa1j")
                        || deviceBeanList.get(position).getProductId().equals("elq06brkygkxaisf")) {
                    new CurrencyDpHandle(context).issue_101(deviceBeanList.get(position).devId, !holder.cb.isChecked());
                    return;
                }

                if (Arrays.asList(Constants.ilWifiNoM).contains(deviceBeanList.get(position).getProductId())
                        || Arrays.asList(Constants.ilWifiM).contains(deviceBeanList.get(position).productId)) {
                    if (!holder.cb.isChecked())
                        new CommandManager(deviceBeanList.get(position).devId).sendCommand(os0Dp.setSwitch("switch", false));
                    else
                        new CommandManager(deviceBeanList.get(position).devId).sendCommand(os0Dp.setSwitch("switch", true));
                    return;
                }
            }
        });
    }

    private void setcheckState(@NonNull ViewHolder holder, int position) {

        // Only online devices set the box. For the two hard-coded ids, characters 4–5 of dp "107"
        // go through ValueUtils.to2, and the box is checked when the result contains "1"; a
        // missing dp leaves the recycled box's previous state.
        DeviceBean deviceBean = deviceBeanList.get(position);
        if (deviceBean.getIsOnline()) {
            if (deviceBean.productId.equals("ne5h3wim4wappa1j")
                    || deviceBean.productId.equals("elq06brkygkxaisf")) {
                String value = (String) deviceBean.getDps().get("107");

                Log.i("klkhddddkkkk", "" + value);

                if (value != null) {
                    String msg = ValueUtils.to2(value.substring(4, 6));
                    if (msg != null && msg.contains("1")) {
                        holder.cb.setChecked(true);
                    } else {
                        holder.cb.setChecked(false);
                    }
                }

                holder.cb.setVisibility(View.VISIBLE);
                return;
            }

            if (Arrays.asList(Constants.ilWifiNoM).contains(deviceBean.productId) || Arrays.asList(Constants.ilWifiM).contains(deviceBean.productId)) {
                // The dp id comes from the schema's "switch" entry; a missing or non-Boolean value
                // counts as off.
                int id = Constants.getDbId(deviceBean.getSchema(), "switch");
                boolean isStart = Boolean.TRUE.equals(deviceBean.getDps().get("" + id));
                holder.cb.setChecked(isStart);
                holder.cb.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Regular devices plus cameras; the camera list adds 0 when null.
        return deviceBeanList.size() + (ezdeviceList == null ? 0 : ezdeviceList.size());
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    /**
     * Stores the icon's inflated size and the text color so onBindViewHolder can restore them when
     * the holder is reused.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTv;
        TextView deviceDataTv;
        ImageView iv;
        CheckBox cb;
        int ivWidth;
        int ivHeight;
        int dataColor;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameTv = itemView.findViewById(R.id.device_name_tv);
            deviceDataTv = itemView.findViewById(R.id.device_data_tv);
            iv = itemView.findViewById(R.id.iv);
            cb = itemView.findViewById(R.id.cb);
            ivWidth = iv.getLayoutParams().width;
            ivHeight = iv.getLayoutParams().height;
            dataColor = deviceDataTv.getCurrentTextColor();
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int pos);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    private void ysItem(@NonNull ViewHolder holder, int position) {
        // The camera index is the position minus the number of regular devices.
        int pst = position - deviceBeanList.size();
        String picUrl = ezdeviceList.get(pst).picUrl;
        // Camera rows always show the bundled icon and no checkbox. The checkbox listener left
        // over from a device row is removed, so a recycled row sends no command.
        Glide.with(context).load(R.drawable.i7_icon).into(holder.iv);
        holder.cb.setVisibility(View.INVISIBLE);
        holder.cb.setOnClickListener(null);
        holder.deviceNameTv.setText(ezdeviceList.get(pst).deviceName);
        // Status 1 shows online; any other value shows offline.
        if (ezdeviceList.get(pst).status == 1)
            holder.deviceDataTv.setText(context.getString(R.string.online));
        else holder.deviceDataTv.setText(context.getString(R.string.offline));
    }

    /**
     * update and notifyData(List) replace only the regular devices and keep the current camera
     * list.
     */
    public void update(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }

    public void notifyData(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        notifyDataSetChanged();
    }
}
