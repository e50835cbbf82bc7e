/*
 * Shows the devices of one room and the rest of the current home as at most two groups, and moves
 * devices between them through the home SDK. onCreate builds a room group from the devices loaded
 * in getBundleExtras, then a second group from every home device whose devId is not in the room,
 * leaving out any empty group. A row tap reaches addDevice or deleteDevice through DeviceAdapter,
 * which calls the SDK's room add or remove. On success, takeDevice pulls the device out of its
 * current group and appends it to the other group, an emptied group is dropped, and a new adapter
 * is set with every group expanded.
 */
package com.cymedex.smartaquariumpro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cymedex.smartaquariumpro.interfaces.DeviceListener;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements DeviceListener {
    ExpandableListView expandableListView;
    /**
     * Group list shown by the adapter: when the room has devices its group sits at index 0 with
     * the other-room group after it; either group is absent when empty.
     */
    private List<DeviceListBean> list;
    /**
     * Devices of room roomId as read in getBundleExtras; onCreate uses them as the room group and
     * to filter the other group.
     */
    private List<DeviceBean> deviceBeanList;
    /**
     * Home devices not found in the room, filled in onCreate and used as the second group's list.
     */
    private List<DeviceBean> otherRoomList;
    private long roomId;
    private DeviceAdapter deviceAdapter;
    private View device_list_bg;
    private String name;

    @Override
    protected int getLayoutId() {
        // The content view is set directly in onCreate with activity_device_list.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_device_list);

        LinearLayout linearLayout = findViewById(R.id.ll_left);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        leftVisible(R.drawable.back_black);
        // name comes from the scene_name extra read in getBundleExtras.
        setTitle(name, Color.BLACK);

        expandableListView = findViewById(R.id.list_view);
        device_list_bg = findViewById(R.id.device_list_bg);
        device_list_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        list = new ArrayList<>();
        // The room group is added only when the room has at least one device, so the other-room
        // group may end up at index 0.
        DeviceListBean deviceListBean = new DeviceListBean();
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            deviceListBean.title = getString(R.string.zaici_fishtank_dav);
            deviceListBean.deviceBeanList = deviceBeanList;
            list.add(deviceListBean);
        }
        otherRoomList = new ArrayList<>();
        // Collects every device of home ValueUtils.homeId whose devId is not in the room list; for
        // example, home devices A, B, C with room device A give the other-room list B, C. The
        // inner loop reads deviceBeanList directly, so getBundleExtras must have set it before
        // this runs.
        List<DeviceBean> allDeviceBeanList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId);
        for (int i = 0; i < allDeviceBeanList.size(); i++) {
            String devId = allDeviceBeanList.get(i).devId;
            boolean ifThere = false;
            for (int j = 0; j < deviceBeanList.size(); j++) {
                if (devId.equals(deviceBeanList.get(j).devId)) {
                    ifThere = true;
                    break;
                }
            }
            if (!ifThere) {
                otherRoomList.add(allDeviceBeanList.get(i));
            }
        }
        DeviceListBean deviceListBean2 = new DeviceListBean();
        if (otherRoomList != null && otherRoomList.size() > 0) {
            deviceListBean2.title = getString(R.string.buzaici_fishtank_dav);
            deviceListBean2.deviceBeanList = otherRoomList;
            list.add(deviceListBean2);
        }
        // Passes dark as false, so the adapter uses its dark text on the white background set
        // above.
        deviceAdapter = new DeviceAdapter(this, list, false);

        deviceAdapter.setDeviceListener(this);
        expandableListView.setAdapter(deviceAdapter);
        // 展开列表
        for (int i = 0; i < list.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs MethodChannels.reGetSceneList each time this screen is destroyed, after any moves
        // made here.
        MethodChannels.reGetSceneList();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle returns null for a missing string and 0 for a missing long, so a missing scene_id
        // makes roomId 0.
        name = extras.getString("scene_name");
        roomId = extras.getLong("scene_id");
        // Loads the room's device list once; onCreate builds both groups from it.
        deviceBeanList = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void back() {
        finish();
    }


    @Override
    public void addDevice(int groupPosition, int childPosition) {
        // Resolves the tapped row to a devId through the current list and hands it to the private
        // addDevice overload.
        addDevice(list.get(groupPosition).deviceBeanList.get(childPosition).devId);
    }

    @Override
    public void deleteDevice(int groupPosition, int childPosition) {
        // Resolves the tapped row to a devId and hands it to remove; the row itself is found again
        // by devId on success.
        remove(list.get(groupPosition).deviceBeanList.get(childPosition).getDevId());
    }

    private void remove(String devId) {
        // Shows a loading toast, then asks the SDK to remove the device from room roomId; the list
        // changes only in onSuccess.
        ToastUtils.showToast(this, getString(R.string.zz_loading));
        TuyaHomeSdk.newRoomInstance(roomId).removeDevice(devId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // Shows the SDK's error message as is and leaves the list unchanged.
                ToastUtils.showToast(DeviceListActivity.this, error);
            }

            @Override
            public void onSuccess() {
                // Looks the device up by devId, since list may have changed since the click.
                DeviceBean deviceBean = takeDevice(devId);
                if (deviceBean == null) {
                    return;
                }
                // More than one group means the other-room group is at index 1, so the device
                // joins it; otherwise a new other-room group holding only this device is appended.
                if (list.size() > 1) {
                    list.get(1).deviceBeanList.add(deviceBean);
                } else {
                    List<DeviceBean> deviceBeanList = new ArrayList<>();
                    DeviceListBean deviceListBean2 = new DeviceListBean();
                    deviceListBean2.title = getString(R.string.buzaici_fishtank_dav);
                    deviceBeanList.add(deviceBean);
                    deviceListBean2.deviceBeanList = deviceBeanList;
                    list.add(deviceListBean2);
                }
                // Drops the first group once the removal has emptied it. For example, with room
                // [A] and other [B], deleting A gives room [] and other [B, A], leaving only other
                // [B, A].
                if (list.get(0).deviceBeanList.size() == 0) {
                    list.remove(0);
                }
                // A new adapter is set instead of calling update, and every group is expanded
                // again because a freshly set adapter shows its groups collapsed.
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list, false);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                // 展开列表
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }

    private DeviceBean takeDevice(String devId) {
        // Searches the groups in order, removes the first row with a matching devId from its
        // group's list and returns it; returns null when no group holds it, and the callers then
        // leave the list as it is.
        for (DeviceListBean group : list) {
            for (int i = 0; i < group.deviceBeanList.size(); i++) {
                if (devId.equals(group.deviceBeanList.get(i).devId)) {
                    return group.deviceBeanList.remove(i);
                }
            }
        }
        return null;
    }

    private void addDevice(String devId) {
        ToastUtils.showToast(this, getString(R.string.zz_loading));
        // Asks the SDK to add the device to room roomId; as in remove, the list changes only in
        // onSuccess.
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(devId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // Shows a fixed failure string rather than the SDK's error text.
                ToastUtils.showToast(DeviceListActivity.this, getString(R.string.auto_wifi_add_device_failed2));
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(DeviceListActivity.this, getString(R.string.added_successfully));
                DeviceBean deviceBean = takeDevice(devId);
                if (deviceBean == null) {
                    return;
                }
                // With two groups the room group is at index 0 and the device joins it. With one
                // group, which can only be the other-room group since only its rows offer add, a
                // new room group holding this device is inserted at index 0.
                if (list.size() > 1) {
                    list.get(0).deviceBeanList.add(deviceBean);
                } else {
                    List<DeviceBean> deviceBeanList = new ArrayList<>();
                    DeviceListBean deviceListBean2 = new DeviceListBean();
                    deviceListBean2.title = getString(R.string.zaici_fishtank_dav);
                    deviceBeanList.add(deviceBean);
                    deviceListBean2.deviceBeanList = deviceBeanList;
                    list.add(0, deviceListBean2);
                }
                // Drops the other-room group at index 1 once it is empty. For example, with only
                // other [B], adding B inserts room [B] at 0 and leaves other [] at 1, which is
                // then removed.
                if (list.get(1).deviceBeanList.size() == 0) {
                    list.remove(1);
                }
                deviceAdapter = new DeviceAdapter(DeviceListActivity.this, list, false);
                deviceAdapter.setDeviceListener(DeviceListActivity.this);
                expandableListView.setAdapter(deviceAdapter);
                // 展开列表
                for (int i = 0; i < list.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }
        });
    }

}
