/*
 * Shows the user's home devices in a pull-to-refresh ViewPager with one tab per room, plus an
 * extra first tab that lists every device in the home. The first refresh, and any refresh while
 * homeId is still 0, runs queryHomeList. That call finds or creates the home named "jyhome" and
 * passes it to getJYHomeData, which stores the id, builds iTuyaHome, registers listeners and,
 * through the handler, reaches updateRoom to build the tabs. Later refreshes only reload the room
 * list through refresh. getHomeDeviceList merges shared and home devices, registers device
 * listeners and sends startup commands, while device and home callbacks post handler messages that
 * rebuild the first tab.
 */
package com.cymedex.smartaquariumpro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.bean.DevStatusBean;
import com.cymedex.smartaquariumpro.bean.EventBusBean;
import com.cymedex.smartaquariumpro.currency.Ck1;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.currency.SoE;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementBean;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementP;
import com.cymedex.smartaquariumpro.login.QuickLoginActivity;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.AdvertisementView;
import com.cymedex.smartaquariumpro.zhongke.ZhoneKeSceneListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetRoomListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment itself is the home status listener, the home change listener and the refresh
 * listener, so it registers `this` with the SDK and the refresh layout, and onDestroy unregisters
 * the SDK listeners.
 */
public class OneFragment extends Fragment implements ITuyaHomeStatusListener, ITuyaHomeChangeListener, OnRefreshListener {
    private ViewPager viewPager;
    private SmartRefreshLayout smartRefreshLayout;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    /**
     * The page the ViewPager currently shows, set in setPrimaryItem; it stays null until the
     * adapter first makes a page primary, and onDpUpdate checks for that before redrawing.
     */
    private PagerFragment currentFragment;
    private TabLayout tabLayout;
    private ImageView sceneIcon;
    /**
     * Id of the home found or created by queryHomeList; it stays 0 until getJYHomeData runs, and
     * onRefresh treats 0 as "look the home up again".
     */
    private long homeId;
    private MyHandler handler;
    /**
     * Index of the selected tab from the page change listener; 0 is the extra all-devices tab, and
     * other values index roomBeanList.
     */
    private int pos;
    private ITuyaHome iTuyaHome;
    /**
     * False only before the first onRefresh, which always runs the full home lookup and the
     * advertisement load.
     */
    private boolean isOnce;
    private ITuyaHomeManager iTuyaHomeManager;
    /**
     * Holds one CommandManager per device from the latest getHomeDeviceList call; the periodic
     * timer in sendPower reads this list at each tick.
     */
    private List<CommandManager> commandManagerList = new ArrayList<>();
    /**
     * Devices shared with the user, filled asynchronously by shareDevList; while it is still null,
     * getHomeDeviceList lists only the home's own devices.
     */
    private List<DeviceBean> sharedDeviceList;
    /**
     * Ids that already have a device listener, so repeated getHomeDeviceList calls register each
     * device only once.
     */
    private Set<String> devIds = new HashSet<>();
    /**
     * Ids already sent the one-time dp "122" command; it lives as long as the fragment, so a
     * refresh does not resend it.
     */
    private Set<String> getTimeDevIds = new HashSet<>();
    /**
     * Maps devId to productId; filled in getHomeDeviceList and read in onDpUpdate to pick which
     * updates redraw the page.
     */
    private HashMap<String, String> productMap = new HashMap<>();
    /**
     * Device instances that carry our listener, kept so onDestroy can unregister them.
     */
    private List<ITuyaDevice> deviceIdList = new ArrayList<>();
    private RxTimer rxTimer;
    private AdvertisementView advertisementView;
    private MarketP marketP;
    private Gson gson;
    private AdvertisementBean.Data data;
    private AdvertisementP advertisementP;
    /**
     * Rooms as the SDK returned them, either from the home bean in getJYHomeData or from the
     * latest queryRoomList.
     */
    private List<RoomBean> roomList;
    /**
     * Tab model: index 0 is the synthetic my_equipment entry, followed by the rooms of roomList;
     * the adapter reads its count and titles directly from here.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();
    /**
     * Guards sendPower so the first round of "111" commands and the repeating timer start only
     * once per fragment.
     */
    boolean powerNotSent = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);

        // The handler is created before initView, because autoRefresh there starts the load chain
        // whose callbacks later post to it.
        handler = new MyHandler(getActivity());
        initView(view);
        // initData needs the views that initView just looked up.
        initData();
        return view;
    }

    private void initData() {
        viewPagerListener();
        // The host activity is cast to MainActivity, so this listener needs that host in order to
        // open the scene list.
        sceneIcon.setOnClickListener(view -> ((MainActivity) getActivity()).readyGo(ZhoneKeSceneListActivity.class));


    }

    private void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        sceneIcon = (ImageView) view.findViewById(R.id.iv);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The listener is set before autoRefresh so that the automatic refresh reaches onRefresh,
        // which starts the first load.
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.autoRefresh();
    }

    public void queryHomeList() {
        // 查找名为 jyhome 的家庭，没有则创建
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                // The loop uses only the first home named "jyhome" and stops there; a null or
                // empty list leaves isName false, which leads to creating the home.
                boolean isName = false;

                if (homeBeans != null && homeBeans.size() > 0) {
                    for (int i = 0; i < homeBeans.size(); i++) {
                        if (homeBeans.get(i).getName().equals("jyhome")){
                            getJYHomeData(homeBeans.get(i));
                            isName = true;
                            break;
                        }
                    }
                }
                // Creation runs only when no match was found; on success it follows the same
                // getJYHomeData path as an existing home.
                if (!isName){
                    TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0, 0, "杭州", new ArrayList<String>(), new ITuyaHomeResultCallback(){
                        @Override
                        public void onSuccess(HomeBean bean) {
                            getJYHomeData(bean);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            // Stops the refresh animation; the toast is shown only while the
                            // fragment is attached, because getString needs a context.
                            smartRefreshLayout.finishRefresh();
                            if (isAdded())
                                Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void onError(String errorCode, String error) {
                smartRefreshLayout.finishRefresh();
                // A lost session hands over to MainActivity.readyGoThenKill with
                // QuickLoginActivity; any other error only stops the refresh animation.
                if (errorCode.equals("USER_SESSION_LOSS")) {
                    ((MainActivity) getActivity()).readyGoThenKill(QuickLoginActivity.class);
                }
            }
        });
    }

    /**
     * Makes the chosen home current in three places: the homeId field, the static
     * ValueUtils.homeId that other screens and onDestroy read, and the family service.
     */
    private void getJYHomeData(HomeBean bean){
        homeId = bean.getHomeId();
        ValueUtils.homeId = homeId;
        ((AbsBizBundleFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsBizBundleFamilyService.class.getName())).setCurrentHomeId(bean.getHomeId());
        // The home instance is built only once; getHomeBean also starts the shared-device fetch.
        if (iTuyaHome == null)
            getHomeBean();

        // updateRoom reads roomList later, when the handler runs it.
        roomList = bean.getRooms();

        // When this call succeeds it posts a message with what 0, which makes the handler run
        // updateRoom.
        getHomeDetail();

        // This runs after the null check above, so iTuyaHome has been built by the time the
        // listener is registered.
        iTuyaHome.registerHomeStatusListener(OneFragment.this);
        registerHomeChange();
    }

    /**
     * Reads the current homeId, so it must run after getJYHomeData has set it.
     */
    private void getHomeBean() {
        iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        shareDevList();
    }

    /**
     * Asynchronous: sharedDeviceList is filled only when the detail arrives, and an error keeps
     * the previous value.
     */
    private void shareDevList() {
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                sharedDeviceList = bean.getSharedDeviceList();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }


    /**
     * Used by pull-to-refresh once homeId is known; it reloads shared devices and rooms without
     * looking the home up again.
     */
    public void refresh() {
        // If building the home instance throws, the refresh animation stops and a toast appears;
        // when iTuyaHome is still null afterwards, the check below skips the room query.
        if (iTuyaHome == null) {
            try {
                getHomeBean();
            }catch (Exception e){
                e.printStackTrace();
                smartRefreshLayout.finishRefresh();
                if (isAdded())
                Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
            }

        }


            if (iTuyaHome != null) {
                shareDevList();
                iTuyaHome.queryRoomList(new ITuyaGetRoomListCallback() {
                    @Override
                    public void onSuccess(List<RoomBean> list) {
                        smartRefreshLayout.finishRefresh();
                        roomList = list;
                        // The list is cleared before updateRoom so the tabs are rebuilt from the
                        // fresh rooms, with updateRoom adding the my_equipment entry back first.
                        roomBeanList.clear();
                        updateRoom();
                    }

                    @Override
                    public void onError(String s, String s1) {
                        if (isAdded())
                            ((MainActivity) getActivity()).showToast(getString(R.string.get_roommessage_error));
                        smartRefreshLayout.finishRefresh();
                    }
                });
            }


    }

    /**
     * Gets the manager lazily and registers this fragment for device added and removed events,
     * which post message 88.
     */
    private void registerHomeChange() {
        if (iTuyaHomeManager == null)
            iTuyaHomeManager = TuyaHomeSdk.getHomeManagerInstance();
        iTuyaHomeManager.registerTuyaHomeChangeListener(this);
    }

    public void getHomeDetail() {

            // The returned bean is ignored; success only posts an empty message, whose what of 0
            // makes the handler run updateRoom on the thread that created it.
            iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean bean) {
                    handler.obtainMessage().sendToTarget();
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    smartRefreshLayout.finishRefresh();
                    if (isAdded())
                        Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                }
            });

    }

    /**
     * Position 0 returns the merged list from getHomeDeviceList, with all its side effects; other
     * positions look up the room at that index of roomBeanList. Any exception, such as an index
     * past the end of the list, yields an empty list.
     */
    public List<DeviceBean> getRoomDeviceList(int pos) {
        List<DeviceBean> deviceBeanList1 = new ArrayList<>();
        try {
            if (pos == 0) {
                deviceBeanList1 = getHomeDeviceList();
            } else {
                deviceBeanList1 = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId());
            }
        } catch (Exception e) {

        }
        return deviceBeanList1;
    }

    public List<DeviceBean> getHomeDeviceList() {
        // Shared devices are added first, then the home's own devices from the SDK cache for
        // homeId.
        List<DeviceBean> deviceBeanList1 = new ArrayList<>();
        if (sharedDeviceList != null && sharedDeviceList.size() != 0)
            deviceBeanList1.addAll(sharedDeviceList);

        List<DeviceBean> beanList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);

        if (beanList != null && beanList.size() != 0)
            deviceBeanList1.addAll(beanList);

        // The command list is rebuilt on every call so it matches the current devices; listener
        // registration is kept unique by devIds instead.
        commandManagerList.clear();
        for (int i = 0; i < deviceBeanList1.size(); i++) {
            productMap.put(deviceBeanList1.get(i).getDevId(), deviceBeanList1.get(i).productId);

            registerDevListener(deviceBeanList1.get(i).getDevId());

            commandManagerList.add(new CommandManager(deviceBeanList1.get(i).getDevId()));
        }

        // 每个设备只请求一次时间数据
        for (int i = 0; i < commandManagerList.size(); i++) {
            String devId = commandManagerList.get(i).devId;
            if (!getTimeDevIds.contains(devId)) {
                getTimeDevIds.add(devId);
                HashMap<String, Object> m = new HashMap<>();
                // The command map carries dp "122" with the value "04"; a reply on dp "122" is
                // passed to CurrencyDpHandle.dp_122 in onDpUpdate.
                m.put("122", "04");
                commandManagerList.get(i).sendCommand(m);
            }

        }
        // This is called on every pass, but sendPower does its work only the first time.
        sendPower();

        return deviceBeanList1;
    }


    /**
     * Registers at most one listener per devId and keeps the ITuyaDevice in deviceIdList so
     * onDestroy can unregister it.
     */
    private void registerDevListener(String devId) {
        if (!devIds.contains(devId)) {
            devIds.add(devId);
            IDevListener iDevListener = new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    try {
                        if (gson == null)
                            gson = new Gson();
                        Log.i(ValueUtils.TAG, "接收命令" + dpStr);
                        Map<String, Object> m = new HashMap<>();
                        // The dp JSON is parsed into a map; updates with six or more entries skip
                        // the per-dp handling but are still forwarded on EventBus below.
                        m = gson.fromJson(dpStr, m.getClass());
                        if (m != null && m.size() < 6) {
                            Iterator<Map.Entry<String, Object>> entrys = m.entrySet().iterator();
                            while (entrys.hasNext()) {
                                Map.Entry<String, Object> entry = entrys.next();
                                String id = entry.getKey();
                                String value = entry.getValue() + "";

                                // For a dp id not in this exclusion list whose value is longer
                                // than 9 characters, the last 4 characters are compared with the
                                // stored "random" string. On a match, the 4 characters before them
                                // are stored under the devId if they contain no dot. For example,
                                // value "0012345678ABCD" with random "ABCD" stores "5678".
                                if (!(id.equals("115") || id.equals("116") || id.equals("117") || id.equals("120")
                                        || id.equals("121") || id.equals("122") || id.equals("123")
                                        || id.equals("124") || id.equals("119") || id.equals("108")
                                        || id.equals("118") || id.equals("17") || id.equals("19")
                                        || id.equals("110") || id.equals("107") || id.equals("104")
                                        || id.equals("111") || id.equals("112")) && !TextUtils.isEmpty(value) && value.length() > 9) {
                                    if ((ShareUtils.getString(getActivity(), "random").equals(value.substring(value.length() - 4, value.length()))) &&
                                            !(value.substring(value.length() - 8, value.length() - 4).contains("."))) {
                                        ShareUtils.put(getActivity(), devId, value.substring(value.length() - 8, value.length() - 4));
                                    }
                                }
                                // The visible page's list is redrawn for dp "1", "19" or
                                // ValueUtils.I3_SENSOR_DATA, and for dp "107" only on one specific
                                // product id.
                                if (currentFragment != null && (id.equals("1") || id.equals("19") || id.equals(ValueUtils.I3_SENSOR_DATA)
                                        || (productMap.get(devId).equals("ne5h3wim4wappa1j") && id.equals("107")))) {
                                    Log.i(ValueUtils.TAG, "刷新功率");
                                    currentFragment.getrListAdapter().notifyDataSetChanged();
                                }
                                if (id.equals("122")) {
                                    new CurrencyDpHandle(getActivity()).dp_122(devId,value,false);
                                }
                            }
                        }
                        // The raw dp string goes to EventBus only for the device whose id is held
                        // in ValueUtils.devId; any exception in this listener is printed and the
                        // update is dropped.
                        if (devId.equals(ValueUtils.devId)) {
                            EventBus.getDefault().post(dpStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                    // The online state updates Constants' offline set and is broadcast as a
                    // devStatusChanged event; message 77 then makes the handler rebuild the first
                    // tab through setDeviceList.
                    if (online)
                        Constants.delOffLineDev(devId);
                    else
                        Constants.addOffLineDev(devId);
                    EventBus.getDefault().post(new EventBusBean<>("devStatusChanged", new DevStatusBean(devId, online)));
                    handler.obtainMessage(77).sendToTarget();
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {

                }

                @Override
                public void onDevInfoUpdate(String devId) {
                    try {
                        // After a device info change, the visible page is reloaded with the list
                        // for the selected tab; at pos 0 this reads the SDK home list by
                        // ValueUtils.homeId directly, not through getHomeDeviceList.
                        if (devId.equals(ValueUtils.devId)) {
                            if (isAdded())
                                EventBus.getDefault().post(getString(R.string.activity_device_name));
                        }

                        if (pos == 0) {
                            currentFragment.getrListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getHomeDeviceList(ValueUtils.homeId));
                        } else {
                            currentFragment.getrListAdapter().notifyData(TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos).getRoomId()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRemoved(String devId) {

                }
            };

            // The instance is kept so onDestroy can unregister this listener.
            ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
            deviceIdList.add(iTuyaDevice);
            iTuyaDevice.registerDevListener(iDevListener);

        }

    }


    /**
     * The first call sends dp "111" with the stored "random" value to every device, then repeats
     * that through rxTimer.interval with 180000. Each tick reads commandManagerList again, so it
     * reaches the devices from the latest getHomeDeviceList call; onDestroy cancels the timer.
     */
    private void sendPower() {
        if (rxTimer == null)
            rxTimer = new RxTimer();
        if (powerNotSent) {
            powerNotSent = false;
            for (int i = 0; i < commandManagerList.size(); i++) {
                commandManagerList.get(i).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
            }

            rxTimer.interval(180000, i -> {
                for (int j = 0; j < commandManagerList.size(); j++) {
                    commandManagerList.get(j).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
                }
            });
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Refreshes the extra tab at index 0. Before updateRoom has built the tabs it does nothing;
     * updateRoom fills that tab itself.
     */
    public void setDeviceList() {
        if (roomBeanList.isEmpty() || tabFragmentPagerAdapter == null) {
            return;
        }
        // Index 0 gets a freshly merged device list; because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged then recreates every page.
        roomBeanList.get(0).setDeviceList(getHomeDeviceList());
        tabFragmentPagerAdapter.notifyDataSetChanged();
    }

    private void updateRoom() {
        if (isAdded())
        {
            // The first entry is compared by its name in the current locale; when the list is
            // empty or index 0 has another name, the my_equipment entry is added.
            if (roomBeanList.size() == 0 || !roomBeanList.get(0).getName().equals(getString(R.string.my_equipment))) {
                RoomBean roomBean1 = new RoomBean();
                if (isAdded())
                    roomBean1.setName(getString(R.string.my_equipment));

                roomBean1.setDeviceList(getHomeDeviceList());
                roomBeanList.add(roomBean1);
            }
            // roomList must already be set, either by getJYHomeData or by refresh, before this
            // loop runs.
            for (int i = 0; i < roomList.size(); i++) {
                RoomBean roomBean = roomList.get(i);
                roomBeanList.add(roomBean);
            }
            for (int i = 0; i < roomBeanList.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(roomBeanList.get(i).getName()));
            }
            // Links the tabs to the pager; the adapter is created once with the activity's
            // fragment manager and is only notified after that.
            tabLayout.setupWithViewPager(viewPager);
            if (tabFragmentPagerAdapter == null) {
                tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager());
                viewPager.setAdapter(tabFragmentPagerAdapter);
            } else {
                tabFragmentPagerAdapter.notifyDataSetChanged();
            }
            // Stops the refresh animation for both the first load and the later reload paths.
            smartRefreshLayout.finishRefresh();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The first pull, and any pull before a home id is known, runs the full lookup plus the
        // advertisement load; once homeId is set, only the room list is reloaded through refresh.
        if (!isOnce) {
            isOnce = true;
            queryHomeList();
            loadAdvertisement();
        } else {
            if (homeId==0) {
                queryHomeList();
                loadAdvertisement();
            } else {
                refresh();
            }

        }


    }

    /**
     * Runs the fragment's list updates on the thread that created it, which is the thread that ran
     * onCreateView.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivityReference;

        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // 88 (device added or removed) and 77 (status change) refresh only the first tab; any
            // other what, including the 0 posted by getHomeDetail, rebuilds the tabs through
            // updateRoom.
            if (msg.what == 88 || msg.what==77) {
                setDeviceList();
            } else {
                updateRoom();
            }

        }
    }

    @Override
    public void onServerConnectSuccess() {

    }

    @Override
    public void onHomeInfoChanged(long homeId) {


    }

    @Override
    public void onHomeInvite(long homeId, String homeName) {

    }

    @Override
    public void onHomeRemoved(long homeId) {

    }


    @Override
    public void onDeviceAdded(String devId) {
        // Refreshes only the all-devices tab; the room tabs are rebuilt only by a refresh.
        handler.obtainMessage(88).sendToTarget();

    }

    @Override
    public void onDeviceRemoved(String devId) {
        handler.obtainMessage(88).sendToTarget();

    }

    @Override
    public void onGroupAdded(long groupId) {

    }

    @Override
    public void onGroupRemoved(long groupId) {

    }

    @Override
    public void onMeshAdded(String meshId) {

    }


    @Override
    public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {

    }

    @Override
    public void onSharedGroupList(List<GroupBean> sharedGroupList) {

    }

    @Override
    public void onHomeAdded(long homeId) {

    }

    /**
     * Each page is a PagerFragment built from its position; returning POSITION_NONE makes every
     * notifyDataSetChanged recreate the pages, so their titles and lists follow roomBeanList.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // 布局渲染
            return PagerFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Reports no pages until roomBeanList has entries, so the pager stays empty before
            // updateRoom runs.
            return roomBeanList == null ? 0 : roomBeanList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // 标签头
            return roomBeanList.get(position).getName();
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Remembers the primary page so device updates can redraw its list.
            currentFragment = (PagerFragment) object;
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private void viewPagerListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the selected index, which onDevInfoUpdate uses to choose between the home
                // list and a room list.
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are unregistered only when a home is known. ValueUtils.homeId is shared with
        // other screens, so iTuyaHome and iTuyaHomeManager may still be null here. The timer is
        // cancelled in every case.
        if (!MainActivity.isDouble) {
            if (ValueUtils.homeId != 0) {
                for (int i = 0; i < deviceIdList.size(); i++) {
                    deviceIdList.get(i).unRegisterDevListener();
                }
                if (iTuyaHome != null)
                    iTuyaHome.unRegisterHomeStatusListener(this);
                if (iTuyaHomeManager != null)
                    iTuyaHomeManager.unRegisterTuyaHomeChangeListener(this);
            }

            // Runs after the listeners above have been unregistered.
            TuyaHomeSdk.onDestroy();
        }

        advertisementP = null;
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
    }



    /**
     * Starts the advertisement request and then attaches the SoE callback. A dialog appears only
     * when what is 100, the code is 200, the data list is not empty and the first item's display
     * style is "1".
     */
    private void loadAdvertisement() {
        if (advertisementP == null)
            advertisementP = new AdvertisementP(getActivity());

        advertisementP.getadvertisement();
        advertisementP.setSoE(new SoE() {
            @Override
            public void success(int what, String strJson) {
                if (what == 100) {
                    AdvertisementBean advertisementBean = new Gson().fromJson(strJson, AdvertisementBean.class);
                    if (advertisementBean!=null&&advertisementBean.getCode() == 200 && advertisementBean.getData().size() > 0
                            && advertisementBean.getData().get(0).getDisplayStyle().equals("1")) {
                        // Stored in a field so the click handler can read it later.
                        data = advertisementBean.getData().get(0);


                        advertisementView = new AdvertisementView(getActivity());
                        advertisementView.showDialog(data.getImgUrl());
                        advertisementView.setCk1(new Ck1() {
                            @Override
                            public void click() {
                                // MarketP is created on the first click and reused, then adTo is
                                // given the stored advertisement data.
                                if (marketP == null)
                                    marketP = new MarketP(getActivity());

                                marketP.adTo(getActivity(),data);
                            }

                            @Override
                            public void dis() {

                            }
                        });


                    }
                }
            }

            @Override
            public void error(int what, String strJson) {

            }
        });


    }


}
