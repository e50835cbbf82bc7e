/*
 * Settings screen for an I3 device, with a sensor section and a basic-information section. The
 * sensor section shows rows according to a SensorBean built from the "info" and "data" extras. The
 * basic-information section handles rename, copying the device ID, Wi-Fi signal, sharing and
 * firmware checks. EventBus string messages carrying JSON maps replace info or data, rebuild the
 * SensorBean and re-run updateSet. Firmware results come back through the FirmwareUpdate callback:
 * request type 0 fills the version row on open, and type 1 (row tap) opens the update dialog.
 * Device removal results are posted to a Handler as message 11 or 22, so the dialog and navigation
 * run on the main thread.
 */
package com.cymedex.smartaquariumpro.i3;

import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.SetDevP;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.update.FirmwareUpdate;
import com.cymedex.smartaquariumpro.update.FirmwareUpdateFir;
import com.cymedex.smartaquariumpro.update.PHCorrectActivity;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.EditPhoneNumberView;
import com.cymedex.smartaquariumpro.wdight.GuJianUpdateView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@ContentView(R.layout.activity_i3_set)
public class I3SetActivity extends BaseActivity implements View.OnClickListener, FirmwareUpdate.FirmwareUpdateCallback {

	@ViewInject(R.id.list_view1)
	QMUIGroupListView listView1;	// 传感器
	@ViewInject(R.id.list_view)
	QMUIGroupListView qmuiGroupListView;	// 基本信息

	/**
	 * item5 is only created for devices that are not shared, and createView adds it only in that
	 * branch.
	 */
	private QMUICommonListItemView item1, item2, item3, item4, item5;
	@ViewInject(R.id.unbind_tv)
	TextView unBindTv;
	private ITuyaOta iTuyaOta;
	/**
	 * Created on the first confirmed rename and reused for later renames.
	 */
	private ITuyaDevice iTuyaDevice;	// 修改设备名称
	private RenameView renameView;
	private DeleteView deleteView;	// 删除对话框
	private FirmwareUpdate firmwareUpdate;	// 固件更新
	private GuJianUpdateView guJianUpdateView;
	private QMUICommonListItemView sensorItem1, sensorItem2, sensorItem3;
	/**
	 * Created lazily, either in initData or in shareDev, whichever runs first.
	 */
	private SetDevP setDevP ;

	/**
	 * Raw sensor strings taken from the extras and replaced by EventBus updates; both go to
	 * SensorUtils.getSensorBean and to every detail screen.
	 */
	private String info;
	private String data;
	private SensorBean sensorBean;
	private EditPhoneNumberView editPhoneNumberView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		leftVisible(R.drawable.back_black);
		setStatusBar(Color.WHITE, true);
		setTitle(getString(R.string.setting));
		EventBus.getDefault().register(this);
		// For a shared device the button shows the removal text, and removeDevice drops the
		// received share instead of deleting the device.
		if (ValueUtils.isShare){
			unBindTv.setText(R.string.removal_of_equipment);
		}
		unBindTv.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData() {
		// The sensor rows must exist before updateSet runs, because updateSet sets visibility and
		// detail text on them whenever sensorBean has a type.
		sensorItem1 = listView1.createItemView(getString(R.string.sensor_calibration));
		sensorItem2 = listView1.createItemView(getString(R.string.linkage));
		sensorItem3 = listView1.createItemView(getString(R.string.alert));
		sensorItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		sensorItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		sensorItem3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

		updateSet();

		QMUIGroupListView.newSection(this)
				.setTitle(getString(R.string.sensor_settings))
				.addItemView(sensorItem1,view -> {
					// info and data are read when the row is tapped, so the detail screen gets the
					// latest values delivered by EventBus.
					Bundle bundle = new Bundle();
					bundle.putString("info", info);
					bundle.putString("data", data);
					readyGo(PHCorrectActivity.class, bundle);
				})
				.addItemView(sensorItem2,view -> {
					Bundle bundle = new Bundle();
					bundle.putString("info", info);
					bundle.putString("data", data);
					readyGo(LinkageActivity.class, bundle);
				})
				.addItemView(sensorItem3,view ->  {
					Bundle bundle = new Bundle();
					bundle.putString("info", info);
					bundle.putString("data", data);
					readyGo(AlarmActivity.class, bundle);
				})
				.addTo(listView1);

		item1 = qmuiGroupListView.createItemView(getString(R.string.activity_device_name));
		item2 = qmuiGroupListView.createItemView(getString(R.string.device_id));
		item3 = qmuiGroupListView.createItemView(getString(R.string.firmware_update));
		item4 = qmuiGroupListView.createItemView(getString(R.string.signal_intensity));

		item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		item3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
		item1.setDetailText(ValueUtils.devName);
		item2.setDetailText(ValueUtils.devId);

		// The firmware row starts with a string cached under the device id; onSuccess with type 0
		// overwrites it once the version query returns.
		String size = ShareUtils.getString(this, ValueUtils.devId);
		if (size != null){
			item3.setDetailText(size);
		}

		if (!ValueUtils.isShare){
			item5 = qmuiGroupListView.createItemView(getString(R.string.dev_share));
			item5.setDetailText(getString(R.string.check_share));
		}


		createView();

		// Returning true consumes every touch, so the button's click listener never fires; the
		// press style is applied on ACTION_DOWN, and the style is restored and the delete dialog
		// opened on ACTION_UP.
		unBindTv.setOnTouchListener((view, motionEvent) -> {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					unBindTv.setBackgroundResource(R.drawable.unbind_press);
					unBindTv.setTextColor(Color.WHITE);
					break;
				case MotionEvent.ACTION_UP:
					unBindTv.setTextColor(0xffec3c62);
					unBindTv.setBackgroundResource(R.drawable.unbind);
					if (deleteView == null){
						deleteView = new DeleteView(this);
					}
					deleteView.showDialog();
					deleteView.setContext(ValueUtils.devName);
					// The confirm listener is replaced each time the dialog opens, so one confirm
					// tap starts one removeDevice call.
					deleteView.okTv.setOnClickListener(view1 -> removeDevice());
					break;
			}
			return true;
		});
		firmwareUpdate = new FirmwareUpdate();
		firmwareUpdate.setFirmwareUpdateCallback(this);
		// Type 0 asks only for version info; the result arrives in onSuccess and fills the
		// firmware row.
		firmwareUpdate.getFirewareVersion(0);
		if (setDevP == null){
			setDevP = new SetDevP(I3SetActivity.this);
		}
		// The signal row is filled here on open and refreshed again when it is tapped.
		setDevP.getDevWifiSignalIntensit(item4);
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		info = extras.getString("info");
		data = extras.getString("data");
		// sensorBean may be null here; updateSet then returns without touching the sensor rows.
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
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.unbind_tv:		// 删除设备

				break;
		}
	}

	private Gson gson ;
	@Subscribe
	public void helloEventBus(String message) {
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
					updateSet();
				}else if (aDevice.get(ValueUtils.I3_SENSOR_DATA) != null){
					data = aDevice.get(ValueUtils.I3_SENSOR_DATA)+"";
					sensorBean = SensorUtils.getSensorBean(data,info);
					updateSet();
				}
			}
		}
	}

	/**
	 * 传感器设置
	 */
	private void updateSet() {
		// Type "01" shows only the calibration row and type "04" shows only the linkage row; any
		// other type hides both. The linkage row shows "min-max" when enabled, for example min 10
		// and max 50 give "10-50", and "close" otherwise.
		if (sensorBean == null || sensorBean.type == null){
			return;
		}
		switch (sensorBean.type){
			case "01":
				sensorItem1.setVisibility(View.VISIBLE);
				sensorItem2.setVisibility(View.GONE);
				break;
			case "04":
				sensorItem1.setVisibility(View.GONE);
				sensorItem2.setVisibility(View.VISIBLE);
				if (sensorBean.linkageEnable){
					sensorItem2.setDetailText(sensorBean.linkageMin+"-"+sensorBean.linkageMax);
				}else {
					sensorItem2.setDetailText(getString(R.string.close));
				}
				break;
			default:
				sensorItem1.setVisibility(View.GONE);
				sensorItem2.setVisibility(View.GONE);
				break;
		}
		// A sensorNum of 0 hides the whole sensor list; otherwise the alarm row shows the
		// threshold range, or "close" when thresholds are off.
		if (sensorBean.sensorNum ==0){
			listView1.setVisibility(View.GONE);
		}else {
			listView1.setVisibility(View.VISIBLE);
			if (sensorBean.thresholdEnable){
				sensorItem3.setDetailText(sensorBean.thresholdMin+"-"+sensorBean.thresholdMax);
			}else {
				sensorItem3.setDetailText(getString(R.string.close));
			}
		}
	}

	/**
	 * Copies the device id to the clipboard and confirms with a long toast; it is bound to the
	 * device-ID row.
	 */
	private void hello() {
		 ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
		 cmb.setText(ValueUtils.devId);
		Toast.makeText(this, R.string.Replication_success,Toast.LENGTH_LONG).show();
	}

	/**
	 * Both branches add rename, ID, signal and firmware rows in the same order; own devices also
	 * get the share row between signal and firmware.
	 */
	private void createView(){
		if (!ValueUtils.isShare){
			QMUIGroupListView.newSection(I3SetActivity.this)
					.setTitle(getString(R.string.equipment_basic_Information))
					.addItemView(item1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateName();
						}
					})
					.addItemView(item2, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hello();
						}
					})
					.addItemView(item4, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setDevP.getDevWifiSignalIntensit(item4);
						}
					})
					.addItemView(item5, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							shareDev();
						}
					})
					.addItemView(item3, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							update();
						}
					})
					.addTo(qmuiGroupListView);
		}else {
			QMUIGroupListView.newSection(I3SetActivity.this)
					.setTitle(getString(R.string.equipment_basic_Information))
					.addItemView(item1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateName();
						}
					})
					.addItemView(item2, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hello();
						}
					})
					.addItemView(item4, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setDevP.getDevWifiSignalIntensit(item4);
						}
					})
					.addItemView(item3, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							update();
						}
					})
					.addTo(qmuiGroupListView);
		}
	}

	/**
	 * Created on the main thread, so SDK callbacks that post here have their UI work run there.
	 * Message 11 means removal failed and 22 means it succeeded. deleteView is set, because
	 * removal can only start from its confirm button.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 11:
					deleteView.dismissDialog();
					showToast(getString(R.string.network_anomaly));
					break;
				case 22:
					deleteView.dismissDialog();
					readyGo(MainActivity.class);
					// After starting MainActivity, removeAllOutLogin is called with MainActivity's
					// class.
					ActivityManagerUtils.getInstance().removeAllOutLogin(MainActivity.class);
					break;
			}
		}
	};

	/**
	 * 删除设备
	 */
	private void removeDevice() {
		// A shared device leaves the account by removing the received share; an own device is
		// deleted through a device instance.
		if (ValueUtils.isShare){
			TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(ValueUtils.devId, new IResultCallback() {
				@Override
				public void onError(String code, String error) {
					handler.obtainMessage(11).sendToTarget();
				}

				@Override
				public void onSuccess() {
					handler.obtainMessage(22).sendToTarget();
				}
			});
		}else {
			// The global selfDelete flag is set before the SDK call, so it is already true when
			// the result comes back.
			ValueUtils.selfDelete = true;
			TuyaHomeSdk.newDeviceInstance(ValueUtils.devId).removeDevice(new IResultCallback() {
				@Override
				public void onError(String code, String error) {
					handler.obtainMessage(11).sendToTarget();
				}

				@Override
				public void onSuccess() {
					handler.obtainMessage(22).sendToTarget();
				}
			});
		}

	}

	private void shareDev(){
		if (setDevP == null){
			setDevP = new SetDevP(I3SetActivity.this);
		}
		setDevP.shareDev();

	}

	/**
	 * 固件更新
	 */
	private void update() {
		// Type 1 sends the result to firmwareUpdate, which opens the dialog.
		firmwareUpdate.getFirewareVersion(1);
	}

	/**
	 * 修改名称
	 */
	private void updateName() {
		// The dialog is reused and its confirm listener is replaced on every open. Input that is
		// empty after trim is rejected. On success the global devName and the row text are both
		// updated, and on error the dialog closes with a network hint.
		if (renameView ==null){
			renameView = new RenameView(this);
		}
		renameView.showDialog();
		renameView.okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = renameView.et.getText().toString().trim();
				if (TextUtils.isEmpty(s)){
					showToast(getString(R.string.dev_name_no_null));
				}else {
					if (iTuyaDevice == null){
						iTuyaDevice = TuyaHomeSdk.newDeviceInstance(ValueUtils.devId);
					}

					iTuyaDevice.renameDevice(s, new IResultCallback() {
						@Override
						public void onError(String code, String error) {
							renameView.dismissDialog();
							showToast(getString(R.string.please_check_network));
						}

						@Override
						public void onSuccess() {
							renameView.dismissDialog();
							ValueUtils.devName = s;
							item1.setDetailText(ValueUtils.devName);
						}
					});
				}
			}
		});
	}

	/**
	 * Empty until a firmware query returns; init falls back to the current version while the
	 * available one is empty.
	 */
	String wifiCurrentVersion ="",wifiVersion = "";
	String mcuCurrentVersion = "", mcuVersion = "";

	private void init(){
		// For each module the label shows the available version when known, otherwise the current
		// one; for example, an empty wifiVersion and a wifiCurrentVersion of "1.0.0" give the
		// Wi-Fi label followed by "1.0.0".
		if (guJianUpdateView == null){
			guJianUpdateView = new GuJianUpdateView(this);
		}

		if (TextUtils.isEmpty(wifiVersion)){
			guJianUpdateView.wifiTv.setText(getString(R.string.wifi_module)+wifiCurrentVersion);
		}else {
			guJianUpdateView.wifiTv.setText(getString(R.string.wifi_module)+wifiVersion);
		}

		if (TextUtils.isEmpty(mcuVersion)){
			guJianUpdateView.mcuTv.setText(getString(R.string.mcu_module)+mcuCurrentVersion);
		}else {
			guJianUpdateView.mcuTv.setText(getString(R.string.mcu_module)+mcuVersion);
		}
	}


	@Override
	public void onSuccess(List<UpgradeInfoBean> result, int type) {
		switch (type){
			// Only entries of type 9 are used here; they set the MCU versions and show the current
			// MCU version on the firmware row.
			case 0:		//固件信息
				for (int i = 0; i < result.size(); i++) {
					int upType = result.get(i).getType();
					int upgradeStatus = result.get(i).getUpgradeStatus();
					if (upType == 9) {
						mcuCurrentVersion = result.get(i).getCurrentVersion();
						mcuVersion = result.get(i).getVersion();
						item3.setDetailText(mcuCurrentVersion);
					}
				}
				break;
			case 1:		// 固件更新
				firmwareUpdate(result);
				break;
		}
	}

	/**
	 * A failed query changes nothing, so the row keeps its cached or earlier text.
	 */
	@Override
	public void onFailure() {

	}

	/**
	 * Type 0 entries fill the Wi-Fi fields and type 9 entries the MCU fields; other types are
	 * skipped, and a missing module keeps status 0.
	 */
	private void firmwareUpdate(List<UpgradeInfoBean> result){
		int wifiUpgradeStatus = 0;	// 固件是否需要更新
		int mcuUpgradeStatus = 0;

		for (int i = 0; i < result.size(); i++) {
			int type = result.get(i).getType();
			int upgradeStatus = result.get(i).getUpgradeStatus();
			if (type == 0) {
				wifiCurrentVersion = result.get(i).getCurrentVersion();
				wifiVersion = result.get(i).getVersion();
				wifiUpgradeStatus = upgradeStatus;
			} else if (type == 9) {
				mcuCurrentVersion = result.get(i).getCurrentVersion();
				mcuVersion = result.get(i).getVersion();
				mcuUpgradeStatus = upgradeStatus;
			}
		}

		// Status 2 on either module takes priority and shows the upgrading title; otherwise status
		// 1 on either offers an update; otherwise the dialog reports the newest version.
		if (wifiUpgradeStatus == 2 || mcuUpgradeStatus == 2){
			init();
			guJianUpdateView.okTv.setText(getString(R.string.menu_ok));
			guJianUpdateView.setTitleText(getString(R.string.firmware_being_upgraded));
			guJianUpdateView.showDialog();
		}else if (wifiUpgradeStatus == 1 || mcuUpgradeStatus == 1){
			init();
			guJianUpdateView.setTitleText(getString(R.string.current_firmware_upgradable));
			guJianUpdateView.okTv.setText(getString(R.string.update_immediately));
			guJianUpdateView.showDialog();
		}else {
			init();
			guJianUpdateView.setTitleText(getString(R.string.version_newest));
			guJianUpdateView.okTv.setText(getString(R.string.menu_ok));
			guJianUpdateView.showDialog();
		}
		// init has already created the dialog on every path above, so this check always passes.
		if (guJianUpdateView != null){
			guJianUpdateView.okTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guJianUpdateView.dismissDialog();
					// The button text decides the action: only the "update immediately" case,
					// whose text is not menu_ok, opens FirmwareUpdateFir.
					if (!guJianUpdateView.okTv.getText().toString().equals(getString(R.string.menu_ok))){
						readyGo(FirmwareUpdateFir.class);
					}
				}
			});
		}

	}
}
