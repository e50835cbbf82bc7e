/*
 * Shows the devices of one home named "jyhome" as ViewPager tabs: a first page with all devices,
 * then one page per room, with pull-to-refresh driving every load. The first refresh calls
 * queryHomeList, which finds or creates that home and hands it to getJYHomeData. getJYHomeData
 * stores the home id, registers home listeners and requests home detail, whose callback posts a
 * handler message that runs updateRoom to build roomBeanList and the adapter. Later refreshes
 * re-query rooms through refresh. Device and home callbacks post messages 77 or 88, which rebuild
 * only the first page through setDeviceList, and onDestroy releases listeners and the timer.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.bean.DevStatusBean;
import com.cymedex.smartaquariumpro.bean.EventBusBean;
import com.cymedex.smartaquariumpro.currency.Ck1;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.currency.SoE;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementBean;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementP;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.RxTimer;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.AdvertisementView;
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
 * Acts as its own home-status, home-change and refresh listener, so registering and unregistering
 * it with the SDK and the refresh layout always pass this instance.
 */
public class DevListFragment extends Fragment implements ITuyaHomeStatusListener, ITuyaHomeChangeListener, OnRefreshListener {

    /**
     * Holds one CommandManager per device in the latest merged list; getHomeDeviceList clears and
     * refills it, and the periodic sender reads whatever it holds at each tick.
     */
    private List<CommandManager> commandManagerList = new ArrayList<>();
    /**
     * Ids that already have a device listener, so rebuilding the list repeatedly never registers a
     * second listener for the same device.
     */
    private Set<String> devIds = new HashSet<>();
    /**
     * Ids that have already been sent the dp 122 command, so that command goes out once per device
     * for the life of this fragment, not on every rebuild.
     */
    private Set<String> getTimeDevIds = new HashSet<>();
    /**
     * Maps device id to product id; onDpUpdate reads it to apply the product-specific redraw rule.
     */
    private HashMap<String, String> productMap = new HashMap<>();
    private ImageView iv;
    private MyHandler handler;
    /**
     * Keeps every device instance given a listener so onDestroy can unregister each one.
     */
    private List<ITuyaDevice> deviceIdList = new ArrayList<>();
    //涂鸦home
    private ITuyaHome iTuyaHome;
    private ITuyaHomeManager iTuyaHomeManager;

    /**
     * Stays null until the home-detail callback in shareDevList returns; until then
     * getHomeDeviceList lists only the home's own devices.
     */
    private List<DeviceBean> sharedDeviceList;
    private SmartRefreshLayout smartRefreshLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Rooms as the SDK returned them; updateRoom copies them into roomBeanList after the synthetic
     * first page.
     */
    private List<RoomBean> roomList;//接口返回
    /**
     * Backing list for the tabs: index 0 is the synthetic all-devices page and index n (n ≥ 1) is
     * roomList entry n−1, so the adapter's count and titles come from here.
     */
    private List<RoomBean> roomBeanList = new ArrayList<>();
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    /**
     * Stays 0 until getJYHomeData runs; onRefresh treats 0 as "home not loaded yet" and repeats
     * the full home query.
     */
    private long homeId;
    /**
     * True until sendPower first runs, which keeps a second interval timer from being started.
     */
    boolean powerPending = true;
    private RxTimer rxTimer;
    /**
     * False only before the first refresh, which always does the full home query and the ad
     * request.
     */
    private boolean isOnce;
    private Gson gson;
    private AdvertisementP advertisementP;
    private AdvertisementBean.Data data;
    private AdvertisementView advertisementView;
    private MarketP marketP;
    /**
     * Index of the last page the user selected.
     */
    private int pos;
    /**
     * Page the adapter last marked as primary; device updates redraw its list.
     */
    private DevListPageFragment currentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_devlist, container, false);
        // The handler must exist before initView, because initView starts the auto refresh whose
        // SDK callbacks post messages to it; creating it here on the main thread makes those
        // messages run on the main thread.
        handler = new MyHandler(getActivity());
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        ((TextView) inflate.findViewById(R.id.title)).setText("设备管理");
        ((TextView) inflate.findViewById(R.id.title)).setTextColor(Color.parseColor("#ffffff"));
        inflate.findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(R.color.c_00000));
        tabLayout = (TabLayout) inflate.findViewById(R.id.tab_layout);
        iv = inflate.findViewById(R.id.iv);
        viewPager = (ViewPager) inflate.findViewById(R.id.view_pager);

        smartRefreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnRefreshListener(this);
        // Triggers onRefresh, which is the only entry point that loads the home and its devices.
        smartRefreshLayout.autoRefresh();

        viewPagerListener();


        iv.setOnClickListener(v -> ((ZhongKeMainActivity) getActivity()).readyGo(ZhoneKeSceneListActivity.class));
    }

    public void queryHomeList() {
        // Looks up the home list; the first home named "jyhome" is used and any others are
        // ignored.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                boolean is = false;
                if (homeBeans != null && homeBeans.size() > 0) {
                    for (int i = 0; i < homeBeans.size(); i++) {
                        if (homeBeans.get(i).getName().equals("jyhome")) {

                            getJYHomeData(homeBeans.get(i));

                            is = true;
                            break;
                        }
                    }
                }
                // Reached when the list is null, empty or has no "jyhome": the home is created
                // with zero coordinates and no rooms, and the new home takes the same path as a
                // found one.
                if (is == false) {
                    TuyaHomeSdk.getHomeManagerInstance().createHome("jyhome", 0.0d, 0.0d, "杭州", new ArrayList<>(), new ITuyaHomeResultCallback() {
                        @Override
                        public void onSuccess(HomeBean homeBean) {
                            getJYHomeData(homeBean);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg) {
                            smartRefreshLayout.finishRefresh();
                            if (isAdded()) {
                                Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }


            @Override
            public void onError(String errorCode, String error) {
                // Every error stops the spinner; only a lost session also hands over to the login
                // screen through the host activity.
                smartRefreshLayout.finishRefresh();
                if (errorCode.equals("USER_SESSION_LOSS")) {
                    ((ZhongKeMainActivity) getActivity()).readyGoThenKill(ZhongKeLoginActivity.class);
                }
            }
        });
    }

    private void getJYHomeData(HomeBean homeBean) {
        // The static ValueUtils.homeId is also read by onDevInfoUpdate and by onDestroy to decide
        // whether to unregister listeners; the root one by a fish tank's DeviceListActivity.
        com.cymedex.smartaquariumpro.ValueUtils.homeId = ValueUtils.homeId = homeId = homeBean.getHomeId();
        // Tells the family service which home is current, using the same id just stored.
        AbsBizBundleFamilyService service = MicroServiceManager.getInstance().findServiceByInterface(AbsBizBundleFamilyService.class.getName());
        service.setCurrentHomeId(homeBean.getHomeId());
        // The home instance is created only once; getHomeBean depends on homeId, which is set just
        // above.
        if (iTuyaHome == null) {
            getHomeBean();
        }
        // Saved for updateRoom, which appends these rooms after the synthetic first page.
        roomList = homeBean.getRooms();
        // The detail request is only a trigger: its success posts a message that builds the tabs.
        getHomeDetail();
        iTuyaHome.registerHomeStatusListener(DevListFragment.this);
        registerHomeChange();
    }

    /**
     * Creates the home instance for the current homeId, so homeId must be set before the call, and
     * starts loading the shared device list.
     */
    private void getHomeBean() {
        iTuyaHome = TuyaHomeSdk.newHomeInstance(homeId);
        shareDevList();
    }

    private void shareDevList() {
        // On error the previous sharedDeviceList is kept unchanged.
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
     * Reloads shared devices and rooms for an already known home, creating the home instance first
     * if it is missing; a failure there stops the spinner and shows a network toast.
     */
    public void refresh() {
        if (iTuyaHome == null) {
            try {
                getHomeBean();
            } catch (Exception e) {
                e.printStackTrace();
                smartRefreshLayout.finishRefresh();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (iTuyaHome != null) {
            shareDevList();
            iTuyaHome.queryRoomList(new ITuyaGetRoomListCallback() {

                @Override
                public void onSuccess(List<RoomBean> roomBeans) {
                    smartRefreshLayout.finishRefresh();
                    roomList = roomBeans;
                    // Clearing before updateRoom makes it add page 0 again and then all rooms
                    // once; without it rooms would be appended after the old ones.
                    roomBeanList.clear();
                    updateRoom();
                }

                @Override
                public void onError(String errorCode, String error) {
                    if (isAdded()) {
                        ((ZhongKeMainActivity) getActivity()).showToast(DevListFragment.this.getString(R.string.get_roommessage_error));
                    }
                    smartRefreshLayout.finishRefresh();
                }
            });
        }
    }

    private void registerHomeChange() {
        // The home manager is fetched lazily and reused, so the same instance is later used to
        // unregister.
        if (iTuyaHomeManager == null)
            iTuyaHomeManager = TuyaHomeSdk.getHomeManagerInstance();
        iTuyaHomeManager.registerTuyaHomeChangeListener(this);
    }

    /**
     * The returned home bean is not read; success only posts an empty message (what 0), which the
     * handler routes to updateRoom on the main thread.
     */
    public void getHomeDetail() {
        iTuyaHome.getHomeDetail(new ITuyaHomeResultCallback() {

            @Override
            public void onSuccess(HomeBean homeBean) {
                Message message = handler.obtainMessage();
                message.sendToTarget();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                smartRefreshLayout.finishRefresh();
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Index 0 returns the merged home list, with all its side effects; any other index looks up
     * the room at that position in roomBeanList. For example, index 2 gives the devices of
     * roomList entry 1. Any exception, such as an index beyond the list, yields an empty list.
     */
    public List<DeviceBean> getRoomDeviceList(int pos1) {
        List<DeviceBean> list = new ArrayList<>();
        try {
            if (pos1 == 0) {
                return getHomeDeviceList();
            }
            list = TuyaHomeSdk.getDataInstance().getRoomDeviceList(roomBeanList.get(pos1).getRoomId());
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Merges shared devices first, then the home's own devices, and uses the result to register
     * listeners, rebuild command managers and start the periodic sender, so each call also has
     * side effects.
     */
    public List<DeviceBean> getHomeDeviceList() {
        List<DeviceBean> list = new ArrayList<>();
        if (sharedDeviceList != null && sharedDeviceList.size() != 0) {
            list.addAll(sharedDeviceList);
        }

        List<DeviceBean> list2 = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        if (list2 != null && list2.size() != 0) {
            list.addAll(list2);
        }
        commandManagerList.clear();
        for (int i = 0; i < list.size(); i++) {
            productMap.put(list.get(i).getDevId(), list.get(i).productId);
            registerDevListener(list.get(i).getDevId());
            commandManagerList.add(new CommandManager(list.get(i).getDevId()));
        }
        // Sends the map {"122": "04"} only to devices not already in getTimeDevIds, so a device
        // added later still gets it once.
        for (int i = 0; i < commandManagerList.size(); i++) {
            String devId = commandManagerList.get(i).devId;
            if (!getTimeDevIds.contains(devId)) {
                getTimeDevIds.add(devId);
                HashMap<String, Object> map = new HashMap<>();
                map.put("122", "04");
                commandManagerList.get(i).sendCommand(map);
            }
        }
        sendPower();
        return list;
    }


    private void registerDevListener(String devId) {
        // The devIds check makes repeated calls for the same device a no-op.
        if (!devIds.contains(devId)) {
            devIds.add(devId);
            ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
            deviceIdList.add(iTuyaDevice);
            iTuyaDevice.registerDevListener(new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    try {
                        if (gson == null)
                            gson = new Gson();
                        Log.i(ValueUtils.TAG, "接收命令" + dpStr);
                        HashMap result = new HashMap();
                        // Gson with a raw HashMap turns JSON numbers into Double, so after string
                        // concatenation a value 5 becomes "5.0".
                        HashMap map = gson.fromJson(dpStr, result.getClass());
                        // Per-key handling runs only for payloads with fewer than six entries;
                        // bigger payloads skip it but can still reach the EventBus post below.
                        if (map != null && map.size() < 6) {
                            Set set = map.entrySet();
                            for (Iterator iet = set.iterator(); iet.hasNext(); ) {
                                Map.Entry entry = (Map.Entry) iet.next();
                                String key = (String) entry.getKey();
                                String value = entry.getValue() + "";

                                // A value ending with the stored random code: keep the four characters before it
                                if (!key.equals("115") && !key.equals("116") && !key.equals("117") && !key.equals("120") && !key.equals("121") && !key.equals("122") && !key.equals("123") && !key.equals("124") && !key.equals("119") && !key.equals("108") && !key.equals("118") && !key.equals("17") && !key.equals("19") && !key.equals("110") && !key.equals("107") && !key.equals("104") && !key.equals("111") && !key.equals("112")) {
                                    // For keys outside the list above, with the stored random code
                                    // "XYZW" and the value "ab1234XYZW" (10 characters), the last
                                    // four characters match, so the characters at positions 2 to
                                    // 5, "1234", are stored under the device id, unless they
                                    // contain a dot.
                                    if (!TextUtils.isEmpty(value) && value.length() > 9) {
                                        if (ShareUtils.getString(getActivity(), "random").equals(value.substring(value.length() - 4, value.length()))) {
                                            if (!value.substring(value.length() - 8, value.length() - 4).contains(".")) {
                                                ShareUtils.put(getActivity(), devId, value.substring(value.length() - 8, value.length() - 4));
                                            }
                                        }
                                    }
                                }
                                // Redraws happen only when a page is primary: keys "1", "19" and
                                // the sensor-data key redraw for any device, and key "107" redraws
                                // only for the one listed product id.
                                if (currentFragment != null) {
                                    if (key.equals("1") || key.equals("19") || key.equals(ValueUtils.I3_SENSOR_DATA)) {
                                        Log.i(ValueUtils.TAG, "刷新功率");
                                        currentFragment.getrListAdapter().notifyDataSetChanged();
                                    } else {
                                        if (productMap.get(devId).equals("ne5h3wim4wappa1j")) {
                                            if (key.equals("107")) {
                                                Log.i(ValueUtils.TAG, "刷新功率");
                                                currentFragment.getrListAdapter().notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                // Key 122 replies go to CurrencyDpHandle with its flag set to
                                // false.
                                if (key.equals("122")) {
                                    CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getActivity());
                                    currencyDpHandle.dp_122(devId, value, false);
                                }
                            }
                        }
                        // The raw payload is reposted on EventBus only for the device whose id is
                        // in ValueUtils.devId.
                        if (devId.equals(ValueUtils.devId)) {
                            EventBus.getDefault().post(dpStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(String devId, boolean p1) {
                    // Updates the shared offline set, broadcasts the new state, then posts message
                    // 77 so the first page is rebuilt on the main thread.
                    if (p1) {//在线
                        Constants.delOffLineDev(devId);
                    } else {//不在线
                        Constants.addOffLineDev(devId);
                    }
                    EventBus.getDefault().post(new EventBusBean<DevStatusBean>("devStatusChanged", new DevStatusBean(devId, p1)));
                    Message message = handler.obtainMessage(77);
                    message.sendToTarget();
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean p1) {

                }

                @Override
                public void onDevInfoUpdate(String p0) {
                    try {
                        // When the device in ValueUtils.devId changes, the device-name string is
                        // posted on EventBus (only while attached, since getString needs a
                        // context); the first page is rebuilt in every case.
                        if (p0.equals(ValueUtils.devId)) {
                            if (isAdded()) {
                                EventBus.getDefault().post(getString(R.string.activity_device_name));
                            }
                        }
                        // The pages are rebuilt from the full lists, so rows and taps stay alike.
                        setDeviceList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRemoved(String devId) {

                }
            });
        }
    }

    private void sendPower() {
        // Sends dp 111 with the stored random code to every device at once, then every 180000 ms;
        // each tick reads the current commandManagerList, so devices added by later rebuilds are
        // included.
        if (rxTimer == null) {
            rxTimer = new RxTimer();
        }
        if (powerPending) {
            powerPending = false;
            for (int i = 0; i < commandManagerList.size(); i++) {
                commandManagerList.get(i).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
            }
            // Resend dp 111 with the random code every three minutes
            rxTimer.interval(3 * 60 * 1000, number -> {
                for (int i = 0; i < commandManagerList.size(); i++) {
                    commandManagerList.get(i).sendCommand("111", ShareUtils.getString(getActivity(), "random"));
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setDeviceList() {
        // Does nothing until updateRoom has built both the page list and the adapter; after that
        // it replaces only the first page's devices and lets the adapter recreate the pages.
        if (roomBeanList.isEmpty() || tabFragmentPagerAdapter == null) {
            return;
        }
        roomBeanList.get(0).setDeviceList(getHomeDeviceList());
        tabFragmentPagerAdapter.notifyDataSetChanged();
    }

    private void updateRoom() {
        // Every step needs the fragment attached, for strings and the activity's fragment manager.
        if (isAdded()) {
            // Page 0 is added only when missing: after refresh clears the list it is always added,
            // but a second call without a clear keeps the existing page 0 and still appends
            // roomList again.
            if (roomBeanList.size() == 0 || !roomBeanList.get(0).getName().equals(getString(R.string.my_equipment))) {
                RoomBean roomBean0 = new RoomBean();
                if (isAdded()) {
                    roomBean0.setName(
                            getString(R.string.my_equipment)
                    );
                }

                roomBean0.setDeviceList(getHomeDeviceList());
                roomBeanList.add(roomBean0);
            }
            for (int i = 0; i < roomList.size(); i++) {
                RoomBean roomBean0 = roomList.get(i);
                roomBeanList.add(roomBean0);
            }
            // Tabs are added by hand first; setupWithViewPager then links the tab layout to the
            // pager.
            for (int i = 0; i < roomBeanList.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(roomBeanList.get(i).getName()));
            }
            tabLayout.setupWithViewPager(viewPager);
            // The adapter is created once, on the activity's fragment manager; later calls only
            // notify it of the new page list.
            if (tabFragmentPagerAdapter == null) {
                tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getActivity().getSupportFragmentManager());
                viewPager.setAdapter(tabFragmentPagerAdapter);
            } else {
                tabFragmentPagerAdapter.notifyDataSetChanged();
            }
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isOnce == false) {
            isOnce = true;

            queryHomeList();
            ad();
        } else {
            if (homeId == 0) {
                queryHomeList();
                ad();
            } else {
                refresh();
            }
        }
    }

    /**
     * Starts the ad request and sets its callback; a dialog appears only for result code 100, bean
     * code 200 and a first entry whose display style is "1", and tapping it opens that entry
     * through MarketP.
     */
    private void ad() {
        if (advertisementP == null) {
            advertisementP = new AdvertisementP(getActivity());
        }
        advertisementP.getadvertisement();
        advertisementP.setSoE(new SoE() {
            @Override
            public void success(int code, String json) {
                if (code == 100) {
                    AdvertisementBean bean = new Gson().fromJson(json, AdvertisementBean.class);
                    if (bean != null && bean.getCode() == 200 && bean.getData().size() > 0 && bean.getData().get(0).getDisplayStyle().equals("1")) {
                        data = bean.getData().get(0);
                        advertisementView = new AdvertisementView(getActivity());
                        advertisementView.showDialog(data.getImgUrl());
                        advertisementView.setCk1(new Ck1() {
                            @Override
                            public void click() {
                                if (marketP == null) {
                                    marketP = new MarketP(getActivity());
                                }
                                marketP.adTo(getActivity(), data);
                            }

                            @Override
                            public void dis() {

                            }
                        });
                    }
                }
            }

            @Override
            public void error(int i, String msg) {

            }
        });
    }

    private void viewPagerListener() {
        // Records the selected page index in pos; the other callbacks are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from its index alone, so page n matches entry n of roomBeanList.
            return DevListPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The page count follows roomBeanList, so it must be changed only before
            // notifyDataSetChanged is called.
            return roomBeanList == null ? 0 : roomBeanList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return roomBeanList.get(position).getName();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (DevListPageFragment) object;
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

    @Override
    public void onDestroy() {
        // The timer is cancelled and the ad presenter dropped in every case, even when the host's
        // flag skips the SDK cleanup.
        super.onDestroy();
        // Listeners are released and the SDK shut down only when the host's isDouble is false. A
        // non-zero homeId is what gates the unregister calls.
        if (!((ZhongKeMainActivity) getActivity()).isDouble) {
            if (ValueUtils.homeId != 0) {
                for (int i = 0; i < deviceIdList.size(); i++) {
                    deviceIdList.get(i).unRegisterDevListener();
                }
                if (iTuyaHome != null)
                    iTuyaHome.unRegisterHomeStatusListener(DevListFragment.this);
                if (iTuyaHomeManager != null)
                    iTuyaHomeManager.unRegisterTuyaHomeChangeListener(this);
            }
            TuyaHomeSdk.onDestroy();
        }
        advertisementP = null;
        if (rxTimer != null) {
            rxTimer.cancel();
            rxTimer = null;
        }
    }

    @Override
    public void onHomeInvite(long p0, String p1) {

    }

    @Override
    public void onServerConnectSuccess() {

    }

    @Override
    public void onHomeAdded(long p0) {

    }

    @Override
    public void onHomeRemoved(long p0) {

    }

    @Override
    public void onHomeInfoChanged(long p0) {

    }

    @Override
    public void onSharedDeviceList(List<DeviceBean> deviceBeans) {

    }

    @Override
    public void onSharedGroupList(List<GroupBean> groupBeans) {

    }

    @Override
    public void onMeshAdded(String p0) {

    }

    @Override
    public void onDeviceAdded(String devId) {
        handler.obtainMessage(88).sendToTarget();
    }

    @Override
    public void onDeviceRemoved(String p0) {
        handler.obtainMessage(88).sendToTarget();
    }

    @Override
    public void onGroupAdded(long p0) {

    }

    @Override
    public void onGroupRemoved(long p0) {

    }

    /**
     * Moves SDK callbacks onto the looper of the thread that created it, here the main thread,
     * before they touch views.
     */
    private class MyHandler extends Handler {
        private final WeakReference<Activity> mActivityReference;

        public MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes 77 (device status) and 88 (device added or removed) only refresh the first
            // page; any other code, such as the empty message from getHomeDetail, rebuilds the
            // whole tab set.
            if (msg.what == 88 || msg.what == 77) {
                setDeviceList();
            } else {
                updateRoom();
            }
        }
    }
}
