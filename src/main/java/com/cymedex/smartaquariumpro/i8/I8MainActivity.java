/*
 * Hosts a two-page vertical pager for the device in ValueUtils.devId and passes device data-point
 * updates to the page on screen. On creation it requests electricity history through
 * CurrencyDpHandle, wires the pager and sends data point 122. After that, EventBus delivers JSON
 * messages whose keys are routed to currentFragment, the page the adapter last marked primary. fs
 * holds both page fragments and is repointed at the instances the pager actually attaches, so the
 * history and page-change callbacks reach pages through it. A power-exception dialog opens from
 * the launch extra or from key 124, and a firmware check runs at most once per day per device.
 */
package com.cymedex.smartaquariumpro.i8;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.i8.m.I8SwitchFragment;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.update.CheckFirmwareUpdate;
import com.cymedex.smartaquariumpro.utils.DpUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.PowerExceptionView;
import com.cymedex.smartaquariumpro.wdight.VerticalViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//19 功率 125 电压 124故障
@ContentView(R.layout.activity_i8_main)
public class I8MainActivity extends BaseActivity{
    @ViewInject(R.id.v_view_pager)
    VerticalViewPager viewPager;

    /**
     * Read from the "exception" extra in getBundleExtras; when true, initView opens the
     * power-exception dialog straight away.
     */
    private boolean isException;
    private PowerExceptionView powerExceptionView;
    private Gson gson;
    /**
     * mMap, today and sun are filled only by the success callback in getHistoryData and stay null
     * until it answers.
     */
    public Map<String,Object> mMap;
    public String today,sun;
    private CheckFirmwareUpdate checkFirmwareUpdate;
    /**
     * 0 means no history request made yet, 1 means the history arrived and 2 means the request
     * failed; getHistoryData sends a request only while it is 0.
     */
    public int gets=0;

    /**
     * Index equals page position; filled by the adapter constructor, then replaced in
     * instantiateItem by the fragments the pager really shows.
     */
    Fragment[] fs = new Fragment[2];

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // History is requested before the adapter exists; its callbacks touch fs only once
        // currentFragment is set, so they cannot reach an empty slot.
        getHistoryData();
        setStatusBar(Color.WHITE,true);
        if(TextUtils.isEmpty(ValueUtils.devId)){
            finish();
        }
        rightVisible(R.drawable.set_black);
        EventBus.getDefault().register(this);
        // The adapter constructor fills fs, and its setPrimaryItem later sets currentFragment,
        // which helloEventBus and the history callbacks need.
        viewPager.setAdapter(new VFragmentPagerAdapter(getSupportFragmentManager()));
        if(isException){
            showPowerExceptionView();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("122","04");
        new CommandManager(ValueUtils.devId).sendCommand(hashMap);
    }

    /**
     * The dialog is created once and reused, but its listeners are set again on every call,
     * replacing the earlier ones. OK sends DpUtils.I8_POWER with the stored "random" string and
     * closes the dialog; close also finishes the activity.
     */
    private void showPowerExceptionView(){
        if(powerExceptionView==null){
            powerExceptionView = new PowerExceptionView(this);
        }
        powerExceptionView.showDialog();
        powerExceptionView.okTv.setOnClickListener(v -> {
            new CommandManager(ValueUtils.devId).sendCommand(DpUtils.I8_POWER, ShareUtils.getString(this,"random"));
            powerExceptionView.dismissDialog();
        });
        powerExceptionView.closeIv.setOnClickListener(v -> {
            powerExceptionView.dismissDialog();
            finish();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String message){
        // The device-name string means the title must be reloaded from the Tuya device cache. Any
        // other message is parsed as a JSON object of data-point keys and is ignored until a page
        // is primary.
        if(message!=null&&message.equals(getString(R.string.activity_device_name))){
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        }else if(currentFragment!=null){
            if(gson==null){
                gson = new Gson();
            }
            Map<String,Object> map = new HashMap<>();
            // Gson fills the raw HashMap with its default types, so JSON numbers arrive as Double,
            // which is why key 19 is cast to double, and JSON strings arrive as String.
            map = gson.fromJson(message,map.getClass());
            // Maps with 6 or more entries are dropped whole rather than dispatched.
            if(map!=null&&map.size()<6){
                // Each pass handles one key, so every key that arrives together gets its branch.
                for(String key : map.keySet()){
                    if(map.get(key)==null) continue;
                    // Keys 107, 19 and 125 act only while page 0 is primary; keys 112, 104, 102,
                    // 124 and 122 act on whichever page is current.
                    if("107".equals(key)&&currentPosition==0){
                        Log.i(ValueUtils.TAG,"map大小---"+map.size());
                        currentFragment.initData();
                    }else if("19".equals(key)&&currentPosition==0){
                        double power = (double)map.get("19");
                        currentFragment.initPower(power);
                    }else if("112".equals(key)){
                        currentFragment.initTitle();
                    }else if("104".equals(key)){
                        String value = (String) map.get("104");
                        currentFragment.initDelay(value);
                    }else if("102".equals(key)){
                        currentFragment.initDelay2();
                    }else if("124".equals(key)){
                       String s = map.get("124")+"";
                       // The two characters at index 4 and 5 decide: for "abcd00" dt is "00" and
                       // an open dialog is closed; any other pair shows the dialog.
                       String dt = s.substring(4,6);
                       if(dt.equals("00")){
                           if(powerExceptionView!=null){
                               powerExceptionView.dismissDialog();
                           }
                       }else{
                           showPowerExceptionView();
                       }
                   }else if("122".equals(key)){
                        String value =map.get("122")+"";
                        // Key 122 is handed to CurrencyDpHandle with the device id instead of to
                        // the page.
                        new CurrencyDpHandle(this).dp_122(ValueUtils.devId,value,true);
                    }else if("125".equals(key)&&currentPosition==0){
                        String voltage = map.get("125")+"";
                        currentFragment.voltageCurrent(voltage);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(I8SwitchFragment i8SwitchFragment){
        // Moves the pager to the page index carried by the event.
        viewPager.setCurrentItem(i8SwitchFragment.getIndex());
    }

    /**
     * Requests the history only while gets is 0. Success stores today, sun and mMap and failure
     * just marks gets as 2. Both tell page 0 to reload its history, but only when a page is
     * already primary.
     */
    public void getHistoryData(){
        if(gets==0) {
            new CurrencyDpHandle(this).add_ele(new CurrencyDpHandle.add_eleInterface() {
                @Override
                public void yes(String today, String sun, Map<String, Object> mMap) {
                    I8MainActivity.this.today = today;
                    I8MainActivity.this.sun = sun;
                    I8MainActivity.this.mMap = mMap;
                    gets=1;
                    // As in no(): before the pager has attached its pages, page 0 reads the
                    // history itself when its view is built.
                    if (currentFragment != null) {
                        I8MainPagerFragment i8MainPagerFragment = (I8MainPagerFragment) fs[0];
                        i8MainPagerFragment.getHistoryData();
                    }
                }

                @Override
                public void no() {
                    gets=2;
                    if (currentFragment != null) {
                        I8MainPagerFragment i8MainPagerFragment = (I8MainPagerFragment) fs[0];
                        i8MainPagerFragment.getHistoryData();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Page 0 rereads its data whenever the activity returns from the stopped state.
        if(currentPosition==0&&currentFragment!=null){
            currentFragment.initData();
        }
    }

    private int currentPosition = 0;
    private I8MainPagerFragment currentFragment;

    @Override
    protected void initData() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // fs is used because currentFragment changes only in setPrimaryItem, which may not
                // yet point at the newly selected page.
                I8MainPagerFragment i8MainPagerFragment = (I8MainPagerFragment) fs[currentPosition];
                i8MainPagerFragment.getHistoryData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // initData fills page 0's switches; after a swipe currentFragment is still the
                // old page here, so page 0 is refreshed directly once the pager heads for it.
                if ((state == 0 || state == 2) && viewPager.getCurrentItem() == 0) {
                    ((I8MainPagerFragment) fs[0]).initData();
                }
            }
        });
        // Created here and used by onStart to send its commands.
        commandManager = new CommandManager(ValueUtils.devId);
        check();
    }
    private CommandManager commandManager;

    @Override
    protected void onStart() {
        super.onStart();
        // Nothing is sent when there is no device id.
        if(!TextUtils.isEmpty(ValueUtils.devId)){
            Map<String,Object> map = new HashMap<>();
            // The same stored "random" string goes to 106 and 111, and to 104 with "ff" in front,
            // so a stored "01" sends "ff01".
            map.put("106",ShareUtils.getString(this,"random"));
            map.put("104","ff"+ShareUtils.getString(this,"random"));
            map.put("111",ShareUtils.getString(this,"random"));
            commandManager.sendCommand(map);
        }
    }

    private void check(){
        try {
            Calendar c = Calendar.getInstance();
            String year = c.get(Calendar.YEAR)+"";
            String month = c.get(Calendar.MONTH)+1+"";
            String day = c.get(Calendar.DAY_OF_MONTH)+"";
            // Parts are joined without zero padding, so month 3 and day 5 add "35" after the year.
            String dateStamp = year+month+day;
            String number = ShareUtils.getString(this,"i8FirmwareUpdate"+ValueUtils.devId);
            // The stamp is saved before the check starts, so a check that fails is not retried on
            // the same day for this device.
            if(TextUtils.isEmpty(number)||!number.equals(dateStamp)){
                ShareUtils.put(this,"i8FirmwareUpdate"+ValueUtils.devId,dateStamp);
                checkFirmwareUpdate = new CheckFirmwareUpdate(this);
                checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
                    @Override
                    public void ok() {
                        // Both outcomes release iTuyaOta and clear the reference; ok shows the
                        // update first.
                        checkFirmwareUpdate.show();
                        if (checkFirmwareUpdate.iTuyaOta != null) {
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }

                    @Override
                    public void no() {
                        if (checkFirmwareUpdate.iTuyaOta != null) {
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        isException = extras.getBoolean("exception");
    }

    @Override
    protected void back() {
        finish();
    }

    class VFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both pages are created up front, so fs is full before the pager asks for any item.
         */
        public VFragmentPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            fs[0] = I8MainPagerFragment.newInstance(0);
            fs[1] = I8MainPagerFragment.newInstance(1);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fs[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super reuses a fragment already attached for this position, so getItem is consulted
            // only when none exists; fs is then pointed at the fragment actually in use.
            I8MainPagerFragment fragment = (I8MainPagerFragment) super.instantiateItem(container, position);
            fs[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat both pages as gone and rebuild
            // them through instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // currentFragment follows the page the pager marks primary; helloEventBus sends its
            // updates there.
            currentFragment = (I8MainPagerFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }
}
