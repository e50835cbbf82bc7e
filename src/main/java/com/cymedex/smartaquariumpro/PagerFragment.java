/*
 * Shows one page of devices in a RecyclerView backed by RListAdapter. The page index comes in
 * through newInstance, and the devices for that page come from the first OneFragment found in the
 * same fragment manager. Page 0 also polls for camera devices. onStart starts a timer that asks
 * YsPresenter for a token, and onSuccess receives the camera list, refreshes each camera's details
 * with its own task and pushes both lists into the adapter. onStop cancels the timer. Item clicks
 * open a screen chosen by product id, and camera rows sit after all the regular devices.
 */
package com.cymedex.smartaquariumpro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.config.DeviceTypeActivity;
import com.cymedex.smartaquariumpro.currency.tfB.tfbActivity;
import com.cymedex.smartaquariumpro.i3.I3DetailActivity;
import com.cymedex.smartaquariumpro.i8.I8MainActivity;
import com.cymedex.smartaquariumpro.manager.UserManager;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.video.VideoPlayActivity;
import com.cymedex.smartaquariumpro.ys.CameraGetDeviceListTask;
import com.cymedex.smartaquariumpro.ys.CameraHttpEZerrResult;
import com.cymedex.smartaquariumpro.ys.CameraPlayActivity;
import com.cymedex.smartaquariumpro.ys.YsDeviceBean;
import com.cymedex.smartaquariumpro.ys.YsPresenter;
import com.tuya.smart.android.panel.TuyaPanelSDK;
import com.tuya.smart.android.panel.api.ITuyaPanelLoadCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ProgressUtil;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Arrays;
import java.util.List;

//item_pager_view
public class PagerFragment extends Fragment implements YsPresenter.YsCallback {
    private View view;

    private RecyclerView listView;
    /**
     * Page index read from the arguments; page 0 is the only page that lists cameras and runs the
     * polling timer.
     */
    private int pos;
    private LinearLayout emptyView;
    private RListAdapter rListAdapter;
    /**
     * Regular devices for this page, taken from OneFragment; stays null when no OneFragment is
     * found.
     */
    private List<DeviceBean> list; //涂鸦设备
    /**
     * Camera devices, set only by onSuccess; in the adapter they come after every entry of list.
     */
    private List<YsDeviceBean.YsDeviceInfo> ezdeviceList;
    /**
     * Polling timer; sendPower replaces it and delTimer clears it, so at most one is kept at a
     * time.
     */
    private RxTimer rxTimer;
    /**
     * Created on the first timer tick and then reused, so the callback is registered once.
     */
    private YsPresenter ysp;

    /**
     * Stores the page index under "item_pager", which onCreate reads back, so the fragment has to
     * be built through this method.
     */
    public static PagerFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        PagerFragment fragment = new PagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos = getArguments().getInt("item_pager");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_pager_view, null, false);
        listView = view.findViewById(R.id.rec_view);
        emptyView = view.findViewById(R.id.empty_ll);

        // Takes the first OneFragment in this manager and asks it for the devices of this page; if
        // there is none, list stays null.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            OneFragment one = null;
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof OneFragment) {
                    one = (OneFragment) fragments.get(i);
                    break;
                }
            }
            if (one != null)
                list = one.getRoomDeviceList(pos);
        }

        TextView addTv = (TextView) view.findViewById(R.id.add_tv);
        // If devices are present, the list is shown. Otherwise page 0 still shows the list when
        // cameras are already known, and other pages show the empty view.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (pos == 0) {
                if (ezdeviceList != null && ezdeviceList.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        // Opens the device type screen only when the stored "user_agreement" flag is true;
        // otherwise it asks the user to accept the agreement.
        addTv.setOnClickListener(v -> {
            //添加设备
            boolean agree = ShareUtils.getBoolean(getActivity(), "user_agreement", false);
            if (agree) {
                ((MainActivity) getActivity()).readyGo(DeviceTypeActivity.class);
            } else {
                new UserManager().getUserAgreement(getActivity());
            }
        });

        try {
            // Only page 0 hands the camera list to the adapter; other pages pass null, so their
            // row count covers regular devices only.
            if (pos == 0) {
                rListAdapter = new RListAdapter(getActivity(), list, ezdeviceList);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setAdapter(rListAdapter);
            } else {
                rListAdapter = new RListAdapter(getActivity(), list, null);
                listView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listView.setAdapter(rListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Has to run after the adapter is created, because it registers the click listener on it.
        setItemClick();
        return view;
    }

    /**
     * i8新老产品判断
     */
    private boolean ifTo(String pid) {
        // True when pid equals a non-empty entry of either the old or the new i8 id array; blank
        // entries are skipped. A pid found only in i8Pid_New leaves flag false after the first
        // loop and sets it in the second.
        boolean flag = false;
        for (int i = 0; i < Constants.i8Pid.length; i++) {
            if (TextUtils.isEmpty(Constants.i8Pid[i]))
                continue;
            if (pid.equals(Constants.i8Pid[i])) {
                flag = true;
                break;
            }
        }
        for (int i = 0; i < Constants.i8Pid_New.length; i++) {
            if (TextUtils.isEmpty(Constants.i8Pid_New[i]))
                continue;
            if (pid.equals(Constants.i8Pid_New[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Null until onCreateView has run.
     */
    public RListAdapter getrListAdapter() {
        return rListAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only page 0 polls for cameras, at a 1000 ms interval while started; onStop cancels it.
        if (pos == 0) {
            sendPower(1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pos == 0)
            delTimer();
    }

    /**
     * Any running timer is cancelled before a new one starts at the given interval in ms, so the
     * start-up timer and the 30000 ms timer from onSuccess never run together. Each tick asks
     * YsPresenter for a token, and YsPresenter answers through onSuccess or setFailed.
     */
    private void sendPower(int interval) {
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
        rxTimer = new RxTimer();
        rxTimer.interval(interval, number -> {
            if (ysp == null) {
                ysp = new YsPresenter(getActivity());
                ysp.setYsCallback(this);
            }
            ysp.getYSToken();
        });
    }

    private void delTimer() {
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
    }

    @Override
    public void setFailed(String msg) {

    }

    @Override
    public void onSuccess(Object object) {
        // The presenter passes the cameras as an Object, which is cast unchecked to the camera
        // info list and replaces the previous list.
        ezdeviceList = (List<YsDeviceBean.YsDeviceInfo>) object;
        if (ezdeviceList != null && ezdeviceList.size() != 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            for (int i = 0; i < ezdeviceList.size(); i++) {
                // Each camera gets its own task. Every reply updates the matching entries and
                // redraws the adapter, so the adapter refreshes once per camera reply.
                CameraGetDeviceListTask task = new CameraGetDeviceListTask(getActivity(), ezdeviceList.get(i).deviceSerial, false);
                task.addDataCallback(object1 -> {
                    CameraHttpEZerrResult<List<EZDeviceInfo>> result = (CameraHttpEZerrResult<List<EZDeviceInfo>>) object1;
                    if (result.getCode() == 200) {
                        if (result.getResult().size() != 0) {
                            for (EZDeviceInfo info : result.getResult()) {
                                for (int index = 0; index < ezdeviceList.size(); index++) {
                                    // Serials are compared ignoring case. The entry's status,
                                    // serial, cover picture and name are overwritten, and names
                                    // containing "C6H" get a fixed display name.
                                    if (info.getDeviceSerial().equalsIgnoreCase(ezdeviceList.get(index).deviceSerial)) {
                                        YsDeviceBean.YsDeviceInfo ysDeviceInfo = ezdeviceList.get(index);
                                        ysDeviceInfo.status = info.getStatus();
                                        ysDeviceInfo.deviceSerial = info.getDeviceSerial();
                                        if (info.getDeviceName().contains("C6H"))
                                            ysDeviceInfo.deviceName = "水族摄像头";
                                        else
                                            ysDeviceInfo.deviceName = info.getDeviceName();
                                        ysDeviceInfo.picUrl = info.getDeviceCover();
                                    }
                                }
                            }
                        }
                    }
                    // Passes null rather than an empty camera list, so the adapter counts only
                    // regular devices.
                    if (ezdeviceList != null && ezdeviceList.size() > 0)
                        rListAdapter.notifyData(list, ezdeviceList);
                    else rListAdapter.notifyData(list, null);
                });
                task.doExecute();
            }
            // Once cameras are found, polling slows from 1000 ms to 30000 ms; with no cameras the
            // existing timer keeps its old interval.
            sendPower(30000);
        } else {
            rListAdapter.notifyData(list, null);
        }
    }

    private void setItemClick() {
        // Positions below list.size() are regular devices; higher positions are cameras at
        // position - list.size(). With 3 devices and 2 cameras, position 4 opens camera index 1.
        rListAdapter.setOnItemClickListener(position -> {
            if (list != null && position < list.size()) {
                // The chosen device's id, product, name, share flag and schema go into static
                // holders before any screen opens, so the next screen reads them from there.
                ValueUtils.devId = list.get(position).devId;
                ValueUtils.productId = list.get(position).productId;
                ValueUtils.devName = list.get(position).getName();
                ValueUtils.isShare = list.get(position).isShare;
                Constants.fillSchemas(list.get(position).getSchema());
                boolean agree = ShareUtils.getBoolean(getActivity(), "user_agreement", false);
                if (agree) {
                    // 解析pid 并传入设备id 跳转到设备详情页
                    if (ifTo(list.get(position).productId)) {
                        if (list.get(position).getIsOnline()) {
                            Bundle bundle = new Bundle();
                            // Characters 4–5 of dp "124" decide the exception flag: "00" gives
                            // false and anything else gives true. A missing or empty value also
                            // gives false.
                            String value = (String) list.get(position).getDps().get("124");
                            if (TextUtils.isEmpty(value) || value == null) {
                                bundle.putBoolean("exception", false);
                            } else {
                                String str = value.substring(4, 6);
                                bundle.putBoolean("exception", !str.equals("00"));
                            }
                            ((MainActivity) getActivity()).readyGo(I8MainActivity.class, bundle);
                        } else {
                            Toast.makeText(getActivity(), "设备不在线", Toast.LENGTH_SHORT).show();
                            ((MainActivity) getActivity()).readyGo(SetActivity.class);
                        }
                    } else if (list.get(position).productId.equals("ne5h3wim4wappa1j")
                            || list.get(position).productId.equals("elq06brkygkxaisf")) {
                        //I3控制界面
                        if (list.get(position).getIsOnline()) {
                            // For the two hard-coded product ids, the sensor info and data dps are
                            // passed as strings; concatenation turns a missing dp into the text
                            // "null".
                            Bundle bundle = new Bundle();
                            bundle.putString("info", list.get(position).getDps().get(ValueUtils.I3_SENSOR_INFO) + "");
                            bundle.putString("data", list.get(position).getDps().get(ValueUtils.I3_SENSOR_DATA) + "");
                            ((MainActivity) getActivity()).readyGo(I3DetailActivity.class, bundle);
                        } else {
                            ((MainActivity) getActivity()).showToast("设备已离线");
                        }
                    } else if (Arrays.asList(Constants.ilWifiNoM).contains(list.get(position).productId)
                            || Arrays.asList(Constants.ilWifiM).contains(list.get(position).productId)) {
                        // Product ids in either ilWifi array open the SDK control panel for the
                        // current home. The loading indicator is hidden on success or error, and
                        // errors show the code and message.
                        if (list.get(position).getIsOnline()) {

                            DeviceBean deviceBean = list.get(position);
                            ITuyaPanelLoadCallback callback = new ITuyaPanelLoadCallback() {
                                @Override
                                public void onStart(String devId) {
                                }

                                @Override
                                public void onSuccess(String devId) {
                                    ProgressUtil.hideLoading();
                                }

                                @Override
                                public void onError(String devId, int errorCode, String errorMsg) {
                                    ProgressUtil.hideLoading();
                                    Toast.makeText(getContext(), "errorCode:" + errorCode + ",errorString:" + errorMsg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onProgress(String devId, int percent) {

                                }
                            };
                            // The panel's right-hand menu opens the settings screen.
                            TuyaPanelSDK.getPanelInstance().setPressedRightMenuListener(menuValue ->
                                    ((MainActivity) getActivity()).readyGo(SetActivity.class));
                            TuyaPanelSDK.getPanelInstance().gotoPanelViewControllerWithDevice(
                                    TuyaPanelSDK.getCurrentActivity(), ValueUtils.homeId, deviceBean.getDevId(), callback);

                        } else {
                            Toast.makeText(getActivity(), "设备不在线", Toast.LENGTH_SHORT).show();
                            ((MainActivity) getActivity()).readyGo(SetActivity.class);
                        }

                    } else if (Arrays.asList(Constants.wifiSocket4).contains(list.get(position).productId)
                            || Arrays.asList(Constants.wifiSocket3).contains(list.get(position).productId)) {
                        // Socket product ids open tfbActivity with the id, name, schema and
                        // product id as extras.
                        if (list.get(position).getIsOnline()) {
                            DeviceBean deviceBean = list.get(position);
                            Intent intent = new Intent((MainActivity) getActivity(), tfbActivity.class);
                            intent.putExtra("devId", deviceBean.getDevId());
                            intent.putExtra("devName", deviceBean.getName());
                            intent.putExtra("schema", deviceBean.getSchema());
                            intent.putExtra("productId", deviceBean.getProductId());
                            ((MainActivity) getActivity()).startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "设备不在线", Toast.LENGTH_SHORT).show();
                            ((MainActivity) getActivity()).readyGo(SetActivity.class);
                        }
                    } else {
                        // Any other product opens the video player. A missing p2pType skill or any
                        // other failure is caught and logged, and then the click does nothing.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("local_key", list.get(position).localKey);
                            bundle.putInt("p2p_type", (int) list.get(position).getSkills().get("p2pType"));
                            bundle.putBoolean("isOnline", list.get(position).getIsOnline());
                            ((MainActivity) getActivity()).readyGo(VideoPlayActivity.class, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Device screens stay closed until the user agreement is accepted.
                    new UserManager().getUserAgreement(getActivity());
                }
            } else {
                //摄像头
                int pst = position - list.size();

                // Camera rows skip the agreement check and open the camera player by serial.
                Bundle bd = new Bundle();
                bd.putString("device_serial", ezdeviceList.get(pst).deviceSerial);
                ((MainActivity) getActivity()).readyGo(CameraPlayActivity.class, bd);
            }

        });
    }
}
