/*
 * Renders one page of a device detail pager, choosing its layout from the page index pos and from
 * whether ValueUtils.productId matches a fixed id. Page 0 shows either switch readings with a
 * switch image, or a sensor reading checked against its threshold band alongside a scaled bar with
 * a marker. Page 1 groups timers into open and closed lists, and any other page edits a delay time
 * and switch flag. The host activity pushes fresh device data in through the public update,
 * updateDefault and showOneSwitch methods, which store values and touch only views the current
 * page inflated. Edits go to the device through CommandManager as string payloads ending with the
 * stored device id and random value from ShareUtils.
 */
package com.cymedex.smartaquariumpro.i3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.CurrencyDpHandle;
import com.cymedex.smartaquariumpro.currency.os0.HistoricalRecordsActivity;
import com.cymedex.smartaquariumpro.i3.model.SensorBean;
import com.cymedex.smartaquariumpro.i8.AddTimerActivity;
import com.cymedex.smartaquariumpro.i8.I8HubTimerAdapter;
import com.cymedex.smartaquariumpro.i8.m.TimerBean;
import com.cymedex.smartaquariumpro.i8.m.TimerExpandBean;
import com.cymedex.smartaquariumpro.manager.CommandManager;
import com.cymedex.smartaquariumpro.timer.HighTimerActivity;
import com.cymedex.smartaquariumpro.timer.SecondTimerActivity;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;
import com.cymedex.smartaquariumpro.utils.SensorUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DaterPickerView;
import com.cymedex.smartaquariumpro.wdight.StepArcView;
import com.cymedex.smartaquariumpro.wdight.TimerDeleteView;
import com.cymedex.smartaquariumpro.wdight.TriangleView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds view references for every page type plus shared page state; on any one page only the views
 * of its own layout are non-null, which is why several public update methods null-check a view
 * before writing.
 */
public class I3DetailPagerFragment extends Fragment {

    private TextView backTv;
    private TextView okTv;
    private TextView closeTv;
    private TextView openTv;
    /**
     * Page index from the arguments: 0, 1 or any other value selects one of the three layouts in
     * onCreateView, and 0 also gates the refresh in onStart.
     */
    private int pos;
    private LinearLayout bg;
    private TextView minGoneTv;
    private TextView maxGoneTv;
    private TextView phDayTv;
    private StepArcView stepView;
    private View firLabel;
    private View redView;
    private View blackView;
    private TextView tempMinTv;
    private TextView tempMaxTv;
    private TriangleView triangleView;
    private TextView outSafeTv;
    private ImageView os0_img;
    private TextView osOf1_topl_dy;
    private TextView osOf1_topl_dl;
    private TextView osOf1_topl_gl;
    private TextView delayTv;
    private CheckBox sw;

    private DaterPickerView daterPickerView;
    private TimerDeleteView timerDeleteView;

    private QMUIBottomSheet qmuiBottomSheet;
    /**
     * Selection in the default-state sheet; when OK is pressed, true maps to defaultStatus "00"
     * and false to "01".
     */
    private boolean isClose;
    /**
     * The same list object is passed to initData, which sorts it in place, and is published to the
     * timer editors through the static ValueUtils.list.
     */
    private List<TimerBean> timerList;
    private ExpandableListView expandableListView;
    private LinearLayout empytLl;

    private I8HubTimerAdapter adapter;

    /**
     * Two-character field placed after the switch position in the 102 payload; it stays empty
     * until updateDefault or the default-state sheet sets it.
     */
    private String defaultStatus = "";
    /**
     * Recomputed in initCommand before each send: "01" when sw is checked, "00" otherwise.
     */
    private String delayEnable = "";
    /**
     * Prefixed with "0" to form the two-character position used in payloads and in editor bundles.
     */
    private int switchPosition;
    private String delayTime;
    private boolean switchStatus;
    private CommandManager commandManager;
    private String info;
    private String data;
    private SensorBean sensorBean;
    private TextView dataTv;
    private TextView typeTv;
    private TextView overTv;
    private TextView minTv;
    private TextView maxTv;
    private TextView tempTv;
    private TextView tempDataTv;
    private View view;
    /**
     * Pixel geometry of the black bar, red bar and triangle marker, computed by setParams over a
     * 260dp track and written into their RelativeLayout params.
     */
    private float blackLeft;
    private float blackWidth;
    private float redLeft;
    private float redWidth;
    private float triangleLeft;
    /**
     * Scale endpoints chosen by setParams and shown in tempMaxTv, minGoneTv and maxGoneTv.
     */
    private float min;
    private float max;
    private TextView safeMaxTv1;
    private LinearLayout sensorll;
    private TextView noSensorTv;
    private RelativeLayout historyRl;
    private TextView os0_today_yd;
    /**
     * Set by showOneSwitchType and passed to issue_101 when os0_img is tapped.
     */
    private boolean nowNewI3SwitchType;
    private float blackScale;
    private float redScale;


    /**
     * Packs every input under the keys that onCreate reads back. The list must be an ArrayList
     * because Bundle stores parcelable lists only in that form.
     */
    public static I3DetailPagerFragment newInstance(int pos, ArrayList<TimerBean> list, int position,
                                                    String delayTime, boolean switchStatus,String info,String data) {

        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        args.putInt("switch_position", position);
        args.putBoolean("switch_status", switchStatus);
        args.putString("delay_time", delayTime);
        args.putParcelableArrayList("timer_list", list);
        args.putString("info",info);
        args.putString("data",data);
        I3DetailPagerFragment fragment = new I3DetailPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in newInstance; every key read here is written there.
        pos = getArguments().getInt("item_pager");
        timerList = getArguments().getParcelableArrayList("timer_list");
        switchPosition = getArguments().getInt("switch_position");
        this.delayTime = getArguments().getString("delay_time");
        this.switchStatus = getArguments().getBoolean("switch_status");
        info = getArguments().getString("info");
        data = getArguments().getString("data");
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the matching product's page 0 has os0_today_yd. onStart runs after onCreateView, so
        // the view exists when todayyd fills it on each start.
        if(pos==0&&ValueUtils.productId.equals("elq06brkygkxaisf"))
            todayyd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The product id picks between two page-0 layouts; page 1 and the remaining pages use the
        // same layouts for both products.
        if(ValueUtils.productId.equals("elq06brkygkxaisf")){
            if (pos == 0) {
                view = inflater.inflate(R.layout.fragment_os0f1, null,false);
                initOneView(view);
            } else if(pos==1){
                view = inflater.inflate(R.layout.i8_item_pager_detail_1, null);
                initTwoView(view);
                // initData needs empytLl and expandableListView from initTwoView, so it must run
                // after it.
                initData(timerList);
            }
            else{
                view = inflater.inflate(R.layout.i8_item_pager_detail_2, null);
                initThreeView(view);
            }
        }
        else{
            if (pos == 0) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.i3_detail_pager_1, null,false);
                stepView = view.findViewById(R.id.step_view);
                typeTv = view.findViewById(R.id.type_tv);
                dataTv = view.findViewById(R.id.data_tv);
                overTv = view.findViewById(R.id.over_tv);
                phDayTv = view.findViewById(R.id.ph_day_tv);
                minTv = view.findViewById(R.id.min_tv);
                maxTv = view.findViewById(R.id.max_tv);
                tempTv = view.findViewById(R.id.temp_tv);
                tempDataTv = view.findViewById(R.id.temp_data_tv);
                bg = view.findViewById(R.id.bg);
                minGoneTv = view.findViewById(R.id.min_gone_tv);
                triangleView = view.findViewById(R.id.triangle_view);
                maxGoneTv = view.findViewById(R.id.max_gone_tv);
                tempMinTv = view.findViewById(R.id.temp_min_tv);
                firLabel = view.findViewById(R.id.fir_label);
                redView = view.findViewById(R.id.red_view);
                blackView = view.findViewById(R.id.black_view);
                tempMaxTv = view.findViewById(R.id.temp_max_tv);
                outSafeTv = view.findViewById(R.id.out_safe_tv);
                safeMaxTv1 = view.findViewById(R.id.safe_max_tv1);
                // sensorBean has to be parsed from data and info before update reads it; update
                // then stores the same arguments back into the fields.
                sensorBean = SensorUtils.getSensorBean(data, info);
                noSensorTv = view.findViewById(R.id.no_sensor_tv);
                sensorll = view.findViewById(R.id.sensor_ll);
                historyRl = view.findViewById(R.id.history_rl);
                update(sensorBean,info,data);

                // The history screen receives the current info and data fields rather than the
                // inflation-time values, because update overwrites them.
                historyRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("info",I3DetailPagerFragment.this.info);
                        bundle.putString("data",I3DetailPagerFragment.this.data);
                        ((I3DetailActivity)getActivity()).readyGo(I3HistoryActivity.class,bundle);
                    }
                });
            } else if(pos==1){
                view = inflater.inflate(R.layout.i8_item_pager_detail_1, null);
                initTwoView(view);
                initData(timerList);
            }else{
                view = inflater.inflate(R.layout.i8_item_pager_detail_2, null);
                initThreeView(view);
            }
        }
        return view;
    }

    /**
     * Stores the latest sensor payload, then redraws only if the sensor page exists, since
     * tempDataTv is set only there. A null bean or a sensorNum of 0 switches to the no-sensor
     * message. sensorData2 drives the bar with a band 10 below and above it, while sensorData1 is
     * compared with thresholdMin..thresholdMax, inclusive. Any of these strings that is not a
     * number makes parseFloat throw.
     */
    public void update(SensorBean sensorBean, String info, String data) {
        this.info = info;
        this.data = data;
        this.sensorBean = sensorBean;
        if (tempDataTv != null) {
            if (sensorBean!=null&&sensorBean.sensorNum!=0) {
                noSensorTv.setVisibility(View.GONE);
                sensorll.setVisibility(View.VISIBLE);
                // With sd1 at 25, the band ends are 15 and 35. Because the ends always sit 10
                // either side of sd1, setParams takes its middle branch for readings of ordinary
                // size.
                float sd1 = Float.parseFloat(ValueUtils.toF(Float.parseFloat(sensorBean.sensorData2)));
                float sd1min = sd1 - 10;
                float sd1min1 = Float.parseFloat(ValueUtils.toF(sd1min));
                tempMinTv.setText(sd1min1 + "");
                float sd1max = sd1 + 10;
                setParams(sd1min, sd1max, sd1);
                tempDataTv.setText(sensorBean.sensorData2);

                minTv.setText(sensorBean.thresholdMin);
                maxTv.setText(sensorBean.thresholdMax);

                dataTv.setText(sensorBean.sensorData1);
                float reading = Float.parseFloat(sensorBean.sensorData1);
                float safeMin = Float.parseFloat(sensorBean.thresholdMin);
                float safeMax = Float.parseFloat(sensorBean.thresholdMax);

                typeTv.setText(sensorBean.unit);
                // Both bounds count as inside. For example, with min 6.5 and max 8.5, a reading of
                // 8.5 stays black, while 8.6 turns the value, unit and status red. The arc gets
                // span 2.0 and the reading either way, plus the in-range flag.
                if(!(reading>=safeMin&&reading<=safeMax)){
                    overTv.setText(R.string.safetyscope);
                    dataTv.setTextColor(getResources().getColor(R.color.text_red));
                    overTv.setTextColor(getResources().getColor(R.color.text_red));
                    typeTv.setTextColor(getResources().getColor(R.color.text_red));
                    stepView.setCurrentCount(safeMax - safeMin, reading,false);
                }else{
                    overTv.setText(R.string.no_safetyscope);
                    overTv.setTextColor(Color.BLACK);
                    typeTv.setTextColor(Color.BLACK);
                    dataTv.setTextColor(Color.BLACK);
                    stepView.setCurrentCount(safeMax - safeMin, reading,true);
                }
            }else{
                noSensorTv.setVisibility(View.VISIBLE);
                sensorll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The initial switch and delay come from fields, so values delivered by updateDefault before
     * inflation still show.
     */
    private void initThreeView(View view) {
        sw = view.findViewById(R.id.sw);
        delayTv = view.findViewById(R.id.delay_tv);
        RelativeLayout delayLl = view.findViewById(R.id.delay_ll);

        sw.setChecked(switchStatus);
        delayTv.setText(delayTime);

        delayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDaterPickerView();
            }
        });

        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning on with a zero delay text opens the picker first, so a command is sent
                // only once a delay is chosen; turning off sends at once with enable "00".
                if (sw.isChecked()) {
                    // The zero text is built from the same labels the picker writes, so the
                    // comparison matches its output.
                    if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" +getString(R.string.label_second))) {
                        initDaterPickerView();
                    }else{
                        initCommand();
                    }
                } else {
                    initCommand();
                }
            }
        });

    }

    /**
     * A new picker is built on each call. Its two columns are labelled minute and second, and OK
     * writes them as value, label, value, label, which is the text initCommand slices at fixed
     * positions.
     */
    private void initDaterPickerView() {
        daterPickerView = new DaterPickerView(getActivity());
        daterPickerView.addView();
        daterPickerView.setheadText(getString(R.string.set_power_delay));
        daterPickerView.setLabel(getString(R.string.minute), getString(R.string.second2));
        daterPickerView.show();
        daterPickerView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                daterPickerView.dismiss();

                delayTv.setText(daterPickerView.getSelectHour() + getString(R.string.label_minute) +
                        daterPickerView.getSelectMinute() + getString(R.string.label_second));

                initCommand();
            }
        });

        daterPickerView.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling while the delay is still zero unchecks the switch, so it is not left
                // on with nothing sent.
                if (delayTv.getText().toString().equals("00" + getString(R.string.label_minute) + "00" + getString(R.string.label_second))) {
                    sw.setChecked(false);
                }
                daterPickerView.dismiss();
            }
        });

    }

    /**
     * Builds and sends command 102: "0" plus switchPosition, then defaultStatus, delayEnable, the
     * delay in seconds as four characters from ValueUtils.to16, then the stored device id and
     * random value. Any parse or send exception is caught and only printed, so the views keep
     * their state even when nothing was sent.
     */
    private void initCommand() {

        try {

            if (commandManager == null) {
                // Created lazily and shared with the timer-delete handler.
                commandManager = new CommandManager(ValueUtils.devId);
            }

            if (sw.isChecked()) {
                delayEnable = "01";
            } else {
                delayEnable = "00";
            }

            String toSend;
            // Expects two-digit minutes at indexes 0-1, a one-character label at 2 and two-digit
            // seconds at 3-4. For example, minutes 05 and seconds 30 give 5*60+30 = 330.
            int x = Integer.parseInt(delayTv.getText().toString().substring(0, 2)) * 60 + Integer.parseInt(delayTv.getText().toString().substring(3, 5));
            String to16 = ValueUtils.to16(x);

            // Results of one to three characters are left-padded with zeros to four (a
            // three-character result gets one 0); longer results pass unchanged.
            if (to16.length() < 2) {
                to16 = "000" + to16;
            } else if (to16.length() < 3) {
                to16 = "00" + to16;
            } else if (to16.length() < 4) {
                to16 = "0" + to16;
            }

            toSend = "0" + switchPosition + defaultStatus + delayEnable + to16 +
                    ShareUtils.getString(getActivity(), ValueUtils.devId) +
                    ShareUtils.getString(getActivity(), "random");

            commandManager.sendCommand("102", toSend);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the timer list and rebuilds the grouped list. If page 1 has not been inflated, the
     * view calls in initData fail inside its try and only the list is kept.
     */
    public void update(List<TimerBean> list) {
        timerList = list;
        initData(list);
    }

    /**
     * Stores the default status, delay text and switch flag for the next initCommand or
     * initThreeView, and pushes them to the views only when the delay page exists.
     */
    public void updateDefault(String defFlag, String delayTime, boolean alwaysEnable) {
        defaultStatus = defFlag;
        this.delayTime = delayTime;
        this.switchStatus = alwaysEnable;
        try {
            if (delayTv != null) {
                delayTv.setText(delayTime);
                sw.setChecked(alwaysEnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a sheet for choosing the default on/off state. The sheet object is shared with the
     * timer-type sheet in initTwoView and receives its content only when first created. OK maps
     * isClose to defaultStatus and sends command 102.
     */
    private void initDefault() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.timer_state, null);
        if (qmuiBottomSheet == null) {
            qmuiBottomSheet = new QMUIBottomSheet(getActivity());
            qmuiBottomSheet.addContentView(view);
            openTv = view.findViewById(R.id.open_tv);
            closeTv = view.findViewById(R.id.close_tv);
            backTv = view.findViewById(R.id.back_tv);
            okTv = view.findViewById(R.id.ok_tv);
        }

        // The chosen option gets a light grey background and blue text; the other gets a white
        // background and grey text.
        if (!isClose) {
            openTv.setBackgroundColor(0xfff9f9f9);
            openTv.setTextColor(0xff5669ff);
            closeTv.setTextColor(0xff999999);
            closeTv.setBackgroundColor(0xffffffff);
        } else {
            closeTv.setBackgroundColor(0xfff9f9f9);
            closeTv.setTextColor(0xff5669ff);
            openTv.setTextColor(0xff999999);
            openTv.setBackgroundColor(0xffffffff);
        }
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isClose = false;

                openTv.setBackgroundColor(0xfff9f9f9);
                openTv.setTextColor(0xff5669ff);
                closeTv.setTextColor(0xff999999);
                closeTv.setBackgroundColor(0xffffffff);

            }
        });

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isClose = true;

                closeTv.setBackgroundColor(0xfff9f9f9);
                closeTv.setTextColor(0xff5669ff);
                openTv.setTextColor(0xff999999);
                openTv.setBackgroundColor(0xffffffff);

            }
        });

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                qmuiBottomSheet.dismiss();

                if (isClose) {
                    defaultStatus = "00";
                } else {
                    defaultStatus = "01";
                }

                initCommand();

            }
        });

        qmuiBottomSheet.show();

    }

    /**
     * Takes characters 4-5 of the payload, converts them with ValueUtils.to2 and treats any '1' in
     * the result as the alternate type. An empty result leaves the flag and image unchanged. The
     * flag is kept even when os0_img is absent, so a later tap uses it.
     */
    public void showOneSwitchType(String substring) {
        String typeInt = ValueUtils.to2(substring.substring(4, 6));
        if(!TextUtils.isEmpty(typeInt)){
            if(typeInt.contains("1")){
                nowNewI3SwitchType = true;
                if(os0_img!=null){
                    os0_img.setImageResource(R.drawable.os0_img2);
                }
            }else{
                nowNewI3SwitchType = false;
                if(os0_img!=null){
                    os0_img.setImageResource(R.drawable.os0_img1);
                }
            }
        }
    }

    /**
     * Only the matching product's page 0 has this view; on other pages the value is dropped.
     */
    public void showOneSwitchPowe(String substring) {
        if (osOf1_topl_gl != null)
            osOf1_topl_gl.setText(substring);
    }

    /**
     * dp_125 delivers an array whose element 0 goes to osOf1_topl_dy and element 1 to
     * osOf1_topl_dl. initOneView calls this with null to fill the initial values.
     */
    public void showOneSwitchVoltageCurrent(String currentPower) {
        CurrencyDpHandle currencyDpHandle = new CurrencyDpHandle(getActivity());
        currencyDpHandle.dp_125(currentPower, it -> {
            if (osOf1_topl_dy != null)
                osOf1_topl_dy.setText(it[0]);
            if (osOf1_topl_dl != null)
                osOf1_topl_dl.setText(it[1]);
        });
    }


    /**
     * Fills os0_today_yd through CurrencyDpHandle.add_ele; onStart calls this only for the
     * matching product's page 0.
     */
    private void todayyd() {
        CurrencyDpHandle ch = new CurrencyDpHandle(getActivity());
        ch.add_ele(os0_today_yd);
    }

    /**
     * Wires the switch page: it hides os0_djs_ll, opens the history screen with a bottom slide-in,
     * and toggles through issue_101 using the current type flag. On each inflation it sends
     * command 107 with "00" plus the stored random value, then fills osOf1_topl_gl via defaultPowe
     * and the other two readings via showOneSwitchVoltageCurrent.
     */
    private void initOneView(View view) {
        view.findViewById(R.id.os0_djs_ll).setVisibility(View.GONE);
        os0_img = view.findViewById(R.id.os0_img);
        os0_today_yd = view.findViewById(R.id.os0_today_yd);
        osOf1_topl_dy = view.findViewById(R.id.osOf1_topl_dy);
        osOf1_topl_dl = view.findViewById(R.id.osOf1_topl_dl);
        osOf1_topl_gl = view.findViewById(R.id.osOf1_topl_gl);
        view.findViewById(R.id.lsjl).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), HistoricalRecordsActivity.class));
            getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        });
        os0_img.setOnClickListener(v -> {
            new CurrencyDpHandle(getActivity()).issue_101(null, nowNewI3SwitchType);
        });
        CommandManager smartAquariumProCommandManager = new CommandManager(ValueUtils.devId);
        smartAquariumProCommandManager.sendCommand("107", "00" + ShareUtils.getString(getContext(), "random"));
        CurrencyDpHandle ch = new CurrencyDpHandle(getActivity());
        ch.defaultPowe(osOf1_topl_gl);
        showOneSwitchVoltageCurrent(null);
    }

    /**
     * Wires the timer page: the add button offers three timer kinds, a long press on a row asks to
     * delete that timer and sends command 103, and a child tap opens the editor matching the
     * timer's type code.
     */
    private void initTwoView(View view) {
        empytLl = view.findViewById(R.id.empty_ll);
        expandableListView = view.findViewById(R.id.expand_list);

        TextView addTimerTv = view.findViewById(R.id.add_timer_tv);
        addTimerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.timer_type, null);
                TextView tv1 = sheetView.findViewById(R.id.putong_timer);
                TextView tv2 = sheetView.findViewById(R.id.xunhuan_timer);
                TextView tv3 = sheetView.findViewById(R.id.miao_timer);

                // The sheet is reused across taps and holds the content view from its first
                // creation.
                if (qmuiBottomSheet == null) {
                    qmuiBottomSheet = new QMUIBottomSheet(getActivity());
                    qmuiBottomSheet.addContentView(sheetView);
                }
                qmuiBottomSheet.show();

                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        qmuiBottomSheet.dismiss();
                        Bundle bundle = new Bundle();
                        // Position is passed as "0" plus switchPosition. The list is published
                        // through static ValueUtils.list before the AddTimerActivity and
                        // HighTimerActivity launches; the SecondTimerActivity branch leaves it as
                        // is.
                        bundle.putString("position", "0" + switchPosition);
                        ValueUtils.list = timerList;

                        ((I3DetailActivity) getActivity()).readyGo(AddTimerActivity.class, bundle);

                    }
                });

                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qmuiBottomSheet.dismiss();

                        Bundle bundle = new Bundle();
                        bundle.putString("position", "0" + switchPosition);
                        ValueUtils.list = timerList;

                        ((I3DetailActivity) getActivity()).readyGo(HighTimerActivity.class, bundle);

                    }
                });

                tv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        qmuiBottomSheet.dismiss();

                        Bundle bundle = new Bundle();
                        bundle.putString("position", "0" + switchPosition);
                        ((I3DetailActivity) getActivity()).readyGo(SecondTimerActivity.class, bundle);

                    }
                });

            }
        });

        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row tag is either "-1", which skips the dialog, or three dash-separated
                // parts whose third is the timer command.
                String value = (String) view.getTag(R.id.title_tv);

                if (!value.equals("-1")) {

                    if (timerDeleteView == null) {
                        timerDeleteView = new TimerDeleteView(getActivity());
                    }

                    timerDeleteView.showDialog();

                    timerDeleteView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            timerDeleteView.dismissDialog();
                            // The switch and position parts are only validated as numbers
                            Integer.parseInt(value.split("-")[0]);
                            Integer.parseInt(value.split("-")[1]);
                            String command = value.split("-")[2];

                            if (commandManager == null) {
                                commandManager = new CommandManager(ValueUtils.devId);
                            }

                            // The delete payload is the first four characters of the timer
                            // command, a run of zeros in place of the timer body, then the stored
                            // device id and random value.
                            String toSend = command.substring(0, 4) + "0000000000000000000000" +
                                    ShareUtils.getString(getActivity(), ValueUtils.devId) +
                                    ShareUtils.getString(getActivity(), "random");

                            commandManager.sendCommand("103", toSend);
                        }
                    });
                }

                // Returning true consumes the long press, whether or not a dialog was shown.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i1, int i2, long l) {
                // i1 is the group index and i2 the child index in the adapter's grouped list, so
                // they follow the open-then-closed order initData built.
                String command = ((TimerExpandBean) adapter.getList().get(i1)).timerList.get(i2).command;

                Bundle bundle = new Bundle();
                bundle.putString("position", "0" + switchPosition);
                bundle.putString("command", command);

                ValueUtils.list = timerList;

                // Characters 16-17 of the command choose the editor, and the command travels in
                // the bundle so that editor can show it.
                if (command.substring(16, 18).equals("03")) {
                    ((I3DetailActivity) getActivity()).readyGo(SecondTimerActivity.class, bundle);
                } else if (command.substring(16, 18).equals("02")) {
                    ((I3DetailActivity) getActivity()).readyGo(HighTimerActivity.class, bundle);
                } else {
                    ((I3DetailActivity) getActivity()).readyGo(AddTimerActivity.class, bundle);
                }

                return true;
            }
        });


    }

    /**
     * Sorts the list in place by TimerBean's natural order, then splits it into an open-tasks
     * group followed by a closed-tasks group, adding each group only if it has entries. Null or
     * empty input shows empytLl and hides the list, yet an adapter with no groups is still set.
     * Any exception, including one from a missing view, is caught and printed.
     */
    private void initData(List<TimerBean> list) {

        try {
            List<TimerExpandBean> expandBeanList = new ArrayList<>();

            List<TimerBean> switchTimerBeanList0 = new ArrayList<>();
            List<TimerBean> switchTimerBeanList1 = new ArrayList<>();

            TimerExpandBean switchExpand1 = new TimerExpandBean();
            TimerExpandBean switchExpand2 = new TimerExpandBean();

            if (list != null) {
                // Sorting mutates the caller's list, which is also timerList.
                Collections.sort(list);

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isOpen) {
                        switchExpand1.groupName = getString(R.string.open_tasks);
                        switchTimerBeanList0.add(list.get(i));
                    } else {
                        switchExpand2.groupName = getString(R.string.closed_tasks);
                        switchTimerBeanList1.add(list.get(i));
                    }
                }

                if (switchTimerBeanList0.size() > 0) {
                    switchExpand1.timerList = switchTimerBeanList0;
                    expandBeanList.add(switchExpand1);
                }

                if (switchTimerBeanList1.size() > 0) {
                    switchExpand2.timerList = switchTimerBeanList1;
                    expandBeanList.add(switchExpand2);
                }
            }


            if (list == null || list.size() == 0) {

                empytLl.setVisibility(View.VISIBLE);
                if (expandableListView != null) {
                    expandableListView.setVisibility(View.GONE);
                }

            } else {
                empytLl.setVisibility(View.GONE);
                if (expandableListView != null) {
                    expandableListView.setVisibility(View.VISIBLE);
                }
            }

            if (expandableListView != null) {

                adapter = new I8HubTimerAdapter(getActivity(), expandBeanList);
                expandableListView.setAdapter(adapter);
                // A newly set adapter starts with every group collapsed, so each group is expanded
                // here.
                for (int i = 0; i < expandBeanList.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts dp to pixels for the current activity via DipToPxUtils, so the fragment must be
     * attached.
     */
    private int dip2px(int dp) {
        return DipToPxUtils.dipToPx(getActivity(),dp);
    }

    /**
     * Lays out a 260dp track with a black bar, a red bar and a triangle marker for sd1 against the
     * band sd1min..sd1max, then writes min and max to the labels. Below the band, the scale
     * extends to sd1-1 on the left; above it, to sd1+1 on the right; inside it, the scale is the
     * band itself. The 4dp offsets overlap the red bar with the black bar or the marker.
     */
    private void setParams(float sd1min, float sd1max, float sd1) {
        safeMaxTv1.setText(sd1max + "");
        safeMaxTv1.setVisibility(View.VISIBLE);
        // Example: band 20..30 and sd1 18 give scale 17..30 (span 13). Black is 10/13 of 260dp =
        // 200dp placed from 60dp. Red is first 40dp at 24dp, with the marker at 20dp.
        if (sd1 <= sd1min) {
            min = sd1 - 1;
            max = sd1max;

            blackScale = (float) ((max - sd1min) / (max - min));
            blackWidth = blackScale * dip2px(260);

            // The black bar never shrinks below 10dp, so it stays visible when the band is small
            // against the scale.
            if (blackWidth < dip2px(10)) {
                blackWidth = dip2px(10);
            }

            blackLeft = dip2px(260) - blackWidth;

            redScale = (float) ((sd1min - sd1) / (max - min));
            redWidth = redScale * dip2px(260);
            redLeft = dip2px(260) - blackWidth - redWidth + dip2px(4);

            triangleLeft = redLeft - dip2px(4);

            // The red bar is then reset to start at the marker and run to the track end, replacing
            // the width computed above.
            redLeft = triangleLeft;
            redWidth = dip2px(260) - triangleLeft;



            outSafeTv.setText(R.string.safetyscope);
            outSafeTv.setTextColor(getResources().getColor(R.color.text_red));

        } else if (sd1 > sd1min && sd1 < sd1max) {
            // Example: band 15..35 and sd1 25 give black covering 10/20 of the track from 0, no
            // red, and the marker at 130dp. Integer.MIN_VALUE read as ARGB is half-transparent
            // black.
            triangleView.notifyView(Color.BLACK);

            min = sd1min;
            max = sd1max;

            blackScale = (float) ((sd1 - sd1min) * 1.0 / (sd1max - sd1min));
            blackWidth = blackScale * dip2px(260);
            blackLeft = 0;

            redScale = 0;
            redWidth = 0;

            triangleLeft = (float) ((sd1 - min) / (max - min) * dip2px(260));

            outSafeTv.setText(R.string.no_safetyscope);
            outSafeTv.setTextColor(Integer.MIN_VALUE);
            safeMaxTv1.setVisibility(View.GONE);
        } else {

            // Example: band 20..30 and sd1 33 give scale 20..34 (span 14). Black is 10/14 of 260dp
            // ≈ 185.7dp from 0, red is 3/14 ≈ 55.7dp starting 4dp inside the black bar, and the
            // marker sits at 13/14 of the track minus 4dp ≈ 237.4dp.
            min = sd1min;
            max = sd1 + 1;

            blackScale = (float) ((sd1max - sd1min) / (max - min));

            blackWidth = blackScale * dip2px(260);
            blackLeft = 0;

            redScale = (float) ((sd1 - sd1max) / (max - min));

            if (blackWidth < dip2px(10)) {
                blackWidth = dip2px(10);
                // When black is raised to its 10dp floor, red loses those 10dp from its computed
                // width.
                redWidth = redScale * dip2px(260) - blackWidth;
            } else {
                redWidth = redScale * dip2px(260);
            }

            redLeft = blackWidth - dip2px(4);

            triangleLeft = (float) ((sd1 - min) / (max - min) * dip2px(260)) - dip2px(4);

            outSafeTv.setText(R.string.safetyscope);
            outSafeTv.setTextColor(getResources().getColor(R.color.text_red));
        }

        tempMaxTv.setText(max + "");
        minGoneTv.setText(min + "");
        maxGoneTv.setText(max + "");

        // The casts assume each view sits in a RelativeLayout; every value is truncated to whole
        // pixels.
        RelativeLayout.LayoutParams redLayout_lp = (RelativeLayout.LayoutParams) redView.getLayoutParams();
        redLayout_lp.leftMargin = (int) redLeft;
        // The width is written through getLayoutParams(), the same object as redLayout_lp, and
        // reapplied with setLayoutParams so the change takes effect.
        redView.getLayoutParams().width = (int) redWidth;
        redView.setLayoutParams(redLayout_lp);

        RelativeLayout.LayoutParams blackLayout_lp = (RelativeLayout.LayoutParams) blackView.getLayoutParams();
        blackLayout_lp.leftMargin = (int) blackLeft;
        blackLayout_lp.width = (int) blackWidth;
        blackView.setLayoutParams(blackLayout_lp);


        RelativeLayout.LayoutParams triangleLayout_lp = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
        triangleLayout_lp.leftMargin = (int) triangleLeft;
        triangleView.setLayoutParams(triangleLayout_lp);


        RelativeLayout.LayoutParams safeMaxTv1Layout_lp = (RelativeLayout.LayoutParams) safeMaxTv1.getLayoutParams();
        // Places the upper-end label 10dp left of the black bar's width, measured from the
        // parent's left; in the in-band case this label is hidden.
        safeMaxTv1Layout_lp.leftMargin = (int) (blackWidth - dip2px(10));
        safeMaxTv1.setLayoutParams(safeMaxTv1Layout_lp);


    }
}
