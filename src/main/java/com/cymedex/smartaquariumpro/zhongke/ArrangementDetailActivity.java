/*
 * Shows a two-page vertical pager of ArrangementDetailListFragment pages for the device in
 * ValueUtils.devId, and routes data-point reports that arrive as EventBus strings into whichever
 * page is on screen. The pager adapter records the visible page as currentFragment and page 0 as
 * firstFragment, and the page listener keeps currentPosition, which limits some keys to page 0.
 * Commands go out through CommandManager at setup and on each start. A power-exception dialog
 * opens from the "exception" extra or from key "124". A firmware update check runs at most once
 * per calendar day per device.
 */
package com.cymedex.smartaquariumpro.zhongke;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排插详情
 */

@ContentView(R.layout.activity_i8_main)
public class ArrangementDetailActivity extends BaseActivity {

    @ViewInject(R.id.v_view_pager)
    VerticalViewPager viewPager;
    /**
     * The page the adapter last made primary; it is null until the pager first lays out, so event
     * handling skips updates until then.
     */
    private ArrangementDetailListFragment currentFragment;
    /**
     * The instance at position 0, refreshed directly when the pager settles there.
     */
    private ArrangementDetailListFragment firstFragment;
    /**
     * The last selected page index, starting at 0, which gates the "107", "19" and "125" keys and
     * the onRestart refresh.
     */
    private int currentPosition;
    private Gson gson;
    private CommandManager commandManager;
    private boolean isException;
    private PowerExceptionView powerExceptionView;
    private CheckFirmwareUpdate checkFirmwareUpdate;

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(ValueUtils.devId)){
            finish();
        }
        rightVisible(R.drawable.setting_white);
        // Registration is paired with the unregister in onDestroy; both subscribers receive on the
        // main thread.
        EventBus.getDefault().register(this);
        viewPager.setAdapter(new VFragmentPagerAdapter(getSupportFragmentManager()));
        // isException is set from the "exception" extra in getBundleExtras.
        if (isException){
            showPowerExceptionView();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("122","04");
        // A report keyed "122" is passed to CurrencyDpHandle.dp_122 in helloEventBus.
        new CommandManager(ValueUtils.devId).sendCommand(map);
    }

    /**
     * A single dialog instance is reused, with its listeners attached again on each call. OK sends
     * I8_POWER with the stored "random" value and closes the dialog; the close icon closes the
     * dialog and ends the activity.
     */
    private void showPowerExceptionView() {
        if (powerExceptionView == null) {
            powerExceptionView = new PowerExceptionView(this);
        }
        powerExceptionView.showDialog();
        powerExceptionView.okTv.setOnClickListener(view -> {
            new CommandManager(ValueUtils.devId).sendCommand(DpUtils.I8_POWER, ShareUtils.getString(this, "random"));
            powerExceptionView.dismissDialog();
        });
        powerExceptionView.closeIv.setOnClickListener(view -> {
            powerExceptionView.dismissDialog();
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void helloEventBus(String string) {
        if (string != null && string.equals(getString(R.string.activity_device_name))) {
            setTitle(TuyaHomeSdk.getDataInstance().getDeviceBean(ValueUtils.devId).getName());
        } else {
            if (currentFragment != null) {
                if (gson == null) {
                    gson = new Gson();
                }
                HashMap<String, Object> map = new HashMap<>();
                // Gson fills an untyped map with Double for every JSON number, which is why key
                // "19" is cast to double below.
                map = gson.fromJson(string, map.getClass());
                // Only payloads with fewer than six keys are handled; larger ones are ignored.
                // Each pass of the loop handles one key, so when several keys arrive together
                // every matching branch runs once.
                if (map != null && map.size() < 6){
                    for (String key : map.keySet()) {
                        if (map.get(key) == null) continue;
                        if ("107".equals(key) && currentPosition == 0) {
                            Log.i(ValueUtils.TAG, "map大小---" + map.size());
                            currentFragment.initData();
                        } else if ("19".equals(key) && currentPosition == 0) {
                            double power = (double) map.get("19");
                            currentFragment.initPower(power);
                        } else if ("112".equals(key)) {
                            currentFragment.initTitle();
                        } else if ("104".equals(key)) {
                            currentFragment.initDelay((String) map.get("104"));
                        } else if ("102".equals(key)) {
                            currentFragment.initDelay2();
                        } else if ("124".equals(key)) {
                            // Characters at index 4 and 5 decide the result: for "abcd00ef" they
                            // read "00" and the dialog is dismissed, while any other pair opens
                            // it.
                            if (("" + map.get("124")).substring(4, 6).equals("00")) {
                                if (powerExceptionView != null)
                                    powerExceptionView.dismissDialog();
                            } else {
                                showPowerExceptionView();
                            }
                        }else if ("122".equals(key)){
                            // Concatenation turns a Gson number into its Double text, such as
                            // "4.0", before it is passed on.
                            String s = "" + map.get("122");
                            new CurrencyDpHandle(this).dp_122(ValueUtils.devId,s,true);
                        }else if ("125".equals(key) && currentPosition == 0) {
                            String s = "" + map.get("125");
                            currentFragment.voltageCurrent(s);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(I8SwitchFragment fragment) {
        viewPager.setCurrentItem(fragment.getIndex());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void back() {
        finish();
    }

    class VFragmentPagerAdapter extends FragmentPagerAdapter {
        public VFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // With POSITION_NONE, a data-set change makes the pager rebuild every page instead of
            // keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return ArrangementDetailListFragment.newInstance(position, true);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass returns a fragment that the FragmentManager already holds when there
            // is one, so firstFragment follows the instance actually shown at position 0.
            ArrangementDetailListFragment fragment = (ArrangementDetailListFragment) super.instantiateItem(container, position);
            if (position == 0) firstFragment = fragment;
            return fragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The pager calls this again whenever the visible page changes, so currentFragment
            // always refers to the page on screen.
            currentFragment = (com.cymedex.smartaquariumpro.zhongke.ArrangementDetailListFragment) object;
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public int getCount() {
            // Two pages, at positions 0 and 1.
            return 2;
        }
    }

    @Override
    protected void initData() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // initData fills page 0's sockets; after a swipe currentFragment is still the old
                // page here, so page 0 is refreshed directly once the pager heads for it.
                if ((state == 0 || state == 2) && viewPager.getCurrentItem() == 0) {
                    firstFragment.initData();
                }
            }
        });
        // onStart sends its commands through this instance.
        commandManager = new CommandManager(ValueUtils.devId);
        check();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity refreshes the data only when page 0 is showing.
        if (currentPosition == 0) {
            if (currentFragment != null) {
                currentFragment.initData();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(ValueUtils.devId)) {
            HashMap<String, Object> map = new HashMap<>();
            // Each key carries the stored "random" value; "104" gets an "ff" prefix, so a stored
            // "1a" is sent as "ff1a".
            map.put("106", ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            map.put("104", "ff" + ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            map.put("111", ShareUtils.getString(ArrangementDetailActivity.this, "random"));
            commandManager.sendCommand(map);
        }


    }

    private void check(){

        try {
            Calendar calendar = Calendar.getInstance();
            String currentTime = "";
            String monthS = "" + (calendar.get(Calendar.MONTH) + 1);
            // Parts are joined without padding: the month index 2 becomes "3", so the fifth day of
            // that month gives the year followed by "35".
            currentTime = "" + calendar.get(Calendar.YEAR) + monthS + calendar.get(Calendar.DAY_OF_MONTH);
            String oldTime = ShareUtils.getString(this, "i8FirmwareUpdate" + ValueUtils.devId);
            // The date is saved before the check starts, so a check that fails is not tried again
            // on the same day.
            if (TextUtils.isEmpty(oldTime) || !oldTime.equals(currentTime)) {
                ShareUtils.put(this, "i8FirmwareUpdate" + ValueUtils.devId, currentTime);
                checkFirmwareUpdate = new CheckFirmwareUpdate(this);
                checkFirmwareUpdate.check(new CheckFirmwareUpdate.Updata() {
                    @Override
                    public void ok() {
                        // Both callbacks release iTuyaOta and clear it; only ok shows the update
                        // prompt.
                        checkFirmwareUpdate.show();
                        if (checkFirmwareUpdate.iTuyaOta != null){
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }

                    @Override
                    public void no() {
                        if (checkFirmwareUpdate.iTuyaOta != null){
                            checkFirmwareUpdate.iTuyaOta.onDestroy();
                            checkFirmwareUpdate.iTuyaOta = null;
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Errors from the date handling or the check are printed and not passed on, so setup
            // continues.
            e.printStackTrace();
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getBoolean returns false when the key is absent, so the dialog stays closed by default.
        isException = extras.getBoolean("exception");
    }
}
