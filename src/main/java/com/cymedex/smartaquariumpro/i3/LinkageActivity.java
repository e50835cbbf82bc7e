/*
 * Edits the linkage settings for the sensor: it prefills the min and max fields and three
 * checkboxes from a SensorBean, then sends commands through CommandManager when saved. Saving with
 * cb1 checked sends a linkage-setting command. The device's reply arrives as an EventBus JSON
 * message and triggers a follow-up enable command, and the enable reply closes the progress dialog
 * and the screen. With cb1 unchecked and linkage currently on, only a disable command is sent.
 */
package com.cymedex.smartaquariumpro.i3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.utils.QMUIDialogUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_linkage)
public class LinkageActivity extends BaseActivity implements View.OnClickListener {
	private String info;
	private String data;
	private SensorBean sensorBean;

	@ViewInject(R.id.cb1)
	CheckBox cb1;
	@ViewInject(R.id.cb2)
	CheckBox cb2;
	@ViewInject(R.id.cb3)
	CheckBox cb3;
	@ViewInject(R.id.save_tv)
	TextView saveTv;
	@ViewInject(R.id.max_et)
	EditText maxEt;
	@ViewInject(R.id.min_et)
	EditText minEt;
	private QMUIDialogUtils qmuiDialogUtils;

	@Override
	protected void initView(Bundle savedInstanceState) {
		leftVisible(R.drawable.back_black);
		setStatusBar(Color.WHITE, true);
		setTitle("TDS"+getString(R.string.linkage));
		EventBus.getDefault().register(this);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData() {
		saveTv.setOnClickListener(this);
		setData();
	}

	/**
	 * A null sensorBean leaves the fields and checkboxes at their layout defaults.
	 */
	private void setData() {
		if (sensorBean != null){
			maxEt.setText(sensorBean.linkageMax);
			minEt.setText(sensorBean.linkageMin);
			cb1.setChecked(sensorBean.linkageEnable);
			cb2.setChecked(sensorBean.linkageMinSwitch);
			cb3.setChecked(sensorBean.linkageMaxSwitch);
		}
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		info = extras.getString("info");
		data = extras.getString("data");
		sensorBean = SensorUtils.getSensorBean(data,info);
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.save_tv:
				if (cb1.isChecked()){
					String s = minEt.getText().toString();
					String g = maxEt.getText().toString();
					// Both bounds are required, and min must be strictly below max; for example,
					// min 50 and max 50 is rejected.
					if (TextUtils.isEmpty(s) || TextUtils.isEmpty(g)){
						showToast(getString(R.string.linkage_num_no_null));
						return;
					}
					int min = Integer.parseInt(minEt.getText().toString());
					int max = Integer.parseInt(maxEt.getText().toString());
					if (min >= max){
						showToast(getString(R.string.i3_test1));
						return;
					}else {
						// Each side flag is "01" when its checkbox is checked and "02" otherwise.
						String minEnable = cb2.isChecked()?"01":"02";
						String maxEnable = cb3.isChecked()?"01":"02";
						showDialog();
						// The payload joins "00", the sensor type from info, encoded max then min,
						// "00", the max flag, the min flag and the stored "random" string, in that
						// order.
						String max1 = "00"+ SensorUtils.getSensorType(info)+ValueUtils.getData(max)+ValueUtils.getData(min)+"00"+maxEnable+minEnable+ShareUtils.getString(this,"random");
						sendCommand(ValueUtils.I3_SENSOR_LINKAGR_SETTING,max1);
					}
				}else {
					if (sensorBean != null && sensorBean.linkageEnable){
						// Sends the enable command with a trailing "00"; with cb1 unchecked and
						// linkage already off, nothing is sent.
						String c = "0200"+sensorBean.type+"00";
						showDialog();
						sendCommand(ValueUtils.I3_SENSOR_ENABLE,c);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The progress dialog is created once and reused; it is closed only when the enable reply
	 * arrives.
	 */
	private void showDialog(){
		if (qmuiDialogUtils == null){
			qmuiDialogUtils = new QMUIDialogUtils(this, getString(R.string.setting_up));
		}
		qmuiDialogUtils.showDialg();
	}


	/**
	 * A new CommandManager is built for every send, always for the current global device id.
	 */
	private void sendCommand(String opt,String data){
		CommandManager commandManager = new CommandManager(ValueUtils.devId);
		commandManager.sendCommand(opt,data);
	}

	private Gson gson ;
	@Subscribe
	public void helloEventBus(String message) {
		// Parsing matches the settings screen: the device-name string is ignored and maps of six
		// or more entries are dropped. The trailing break limits the loop to one pass, so one
		// message triggers at most one branch.
		if (!getString(R.string.activity_device_name).equals(message)){
			if (gson == null){
				gson = new Gson();
			}
			Map<String, Object> aDevice = new HashMap<>();
			Type type = aDevice.getClass();
			aDevice = gson.fromJson(message, type);
			if (aDevice == null || aDevice.size() >= 6){
				return;
			}

			for (int i = 0; i < aDevice.size(); i++) {
				if (aDevice.get(ValueUtils.I3_SENSOR_INFO) !=null){
					info = aDevice.get(ValueUtils.I3_SENSOR_INFO)+"";
					sensorBean = SensorUtils.getSensorBean(data,info);
				}else if (aDevice.get(ValueUtils.I3_SENSOR_LINKAGR_SETTING) != null){
					// The setting reply is followed by an enable command: "01" when cb1 is
					// checked, "00" otherwise.
					String s = cb1.isChecked()?"01":"00";
					String c = "0200"+SensorUtils.getSensorType(info)+s;
					sendCommand(ValueUtils.I3_SENSOR_ENABLE,c);

				}else if (aDevice.get(ValueUtils.I3_SENSOR_ENABLE) != null){
					// The enable reply finishes the save sequence; qmuiDialogUtils is set when
					// this screen sent the command through showDialog.
					qmuiDialogUtils.dismiss();
					finish();
				}
				break;
			}
		}
	}
}
