/*
 * Lists the rooms of the current home as fish tanks and lets the user open, add, rename or delete
 * them. query reads the rooms and each room's device list from the home SDK's cached data manager,
 * switches between the list and the empty view, and builds the adapter on its first successful run
 * or hands it the new list afterwards; it runs from initData and again on every onRestart. Add,
 * rename and delete each open a dialog whose OK button calls the SDK, and on success they re-read
 * the cached room list into the adapter. The adapter calls updateName and del through the listener
 * interface, while isEdit, toggled by the right-hand title button, decides whether a row tap
 * navigates or a delete is allowed. When the data manager is missing or a room's device lookup
 * throws, dev_list uploads a record of device and account details on a background thread.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.AVObject;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.interfaces.ZhoneKeUpdateNameListener;
import com.cymedex.smartaquariumpro.DeviceListActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.SystemUtil;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.wdight.DeleteView;
import com.cymedex.smartaquariumpro.wdight.RenameView;
import com.cymedex.smartaquariumpro.wdight.SceneAddView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaRoomResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

/**
 * Views are bound through the ViewInject annotations on the fields below, not through
 * findViewById.
 */
@ContentView(R.layout.activity_zhongke_scene_list)
public class ZhoneKeSceneListActivity extends BaseActivity implements ZhoneKeUpdateNameListener {
    @ViewInject(R.id.list_view)
    ListView listView;
    private ZhoneKeSceneListAdapter sceneListAdapter;
    /**
     * Edit mode, kept in step with the adapter's own flag by the ll_right listener; while true,
     * row taps do not navigate and del opens the delete dialog.
     */
    private boolean isEdit;
    /**
     * Created lazily for ValueUtils.homeId by addScene or removeScene, and released in back only
     * if it was created.
     */
    private ITuyaHome iTuyaHome;
    private SceneAddView sceneAddView;
    @ViewInject(R.id.add_tv)
    TextView addTv;

    @ViewInject(R.id.ll_right)
    LinearLayout ll_right;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.empty_ll)
    LinearLayout emptyLl;

    private RenameView renameView;
    private DeleteView deleteView;


    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_white);
        setRlColor(R.color.c_00000);
        setTitle(getString(R.string.fishbowl_list), -1);
        // The add dialog is built once and reused, and its OK listener is set again on each show,
        // replacing the previous one.
        addTv.setOnClickListener(v -> {
            if (sceneAddView == null) {
                sceneAddView = new SceneAddView(this, R.drawable.blue_bg3);
            }
            sceneAddView.showDialog();
            sceneAddView.okTv.setOnClickListener(view -> addScene());
        });
        // Flips edit mode in both places, then redraws the rows so each one swaps its forward
        // arrow for a delete icon or back.
        ll_right.setOnClickListener(v -> {
            if (!isEdit) {
                isEdit = true;
                sceneListAdapter.setEdit(true);
            } else {
                isEdit = false;
                sceneListAdapter.setEdit(false);
            }
            sceneListAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
        query();
        // The position indexes the adapter's current room list directly, and the room id and name
        // travel to DeviceListActivity as scene_id and scene_name.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!isEdit) {
                Bundle bundle = new Bundle();
                bundle.putLong("scene_id", sceneListAdapter.getRoomList().get(position).getRoomId());
                bundle.putString("scene_name", sceneListAdapter.getRoomList().get(position).getName());
                bundle.putBoolean("dark", true);
                readyGo(DeviceListActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        query();
    }

    private void query() {

        // Without a data manager, only a type 0 report is sent, and the views and adapter are left
        // as they were.
        ITuyaHomeDataManager manager = TuyaHomeSdk.getDataInstance();
        if (manager == null) {
            dev_list(0);
            return;
        }
        List<RoomBean> list = manager.getHomeRoomList(ValueUtils.homeId);
        // On no rooms the empty view is shown and an existing adapter is given the empty list,
        // then this returns.
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
            if (sceneListAdapter != null) {
                sceneListAdapter.update(list);
            }
            return;
        }

        // Attaching each room's device list lets the adapter show device counts; if one room's
        // lookup throws, a type 1 report is sent, that room's device list is left as it was, and
        // the loop moves on to the next room.
        for (int i = 0; i < list.size(); i++) {
            try {
                List<DeviceBean> deviceBeans = manager.getRoomDeviceList(list.get(i).getRoomId());
                list.get(i).setDeviceList(deviceBeans);
            } catch (Exception e) {
                e.printStackTrace();
                dev_list(1);
            }
        }
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
            // The settings icon on the right appears only once at least one room exists.
            rightVisible(R.drawable.setting_white);
        }


        // The first successful query builds the adapter and registers this activity as its
        // listener; later calls only swap the list.
        if (sceneListAdapter == null) {
            sceneListAdapter = new ZhoneKeSceneListAdapter(this, list);
            sceneListAdapter.setZhoneKeUpdateNameListener(this);
            listView.setAdapter(sceneListAdapter);
        } else {
            sceneListAdapter.update(list);
        }
    }

    /**
     * Saves a "room_list" record with the device brand, model and OS version, the stored account
     * value, the Android ID, the app version and the type code (0 when the data manager is
     * missing, 1 when a device lookup failed). The save runs on a new thread and blocks only that
     * thread until it finishes; any exception is printed and dropped.
     */
    private void dev_list(int type) {
        new Thread(() -> {

            try {
                AVObject account = new AVObject("room_list");
                account.put("dev_Name", SystemUtil.getDeviceBrand());
                account.put("dev_Model", SystemUtil.getSystemModel());
                account.put("type", type);
                account.put("phone", ShareUtils.getString(ZhoneKeSceneListActivity.this, "account"));
                account.put("system_Version", SystemUtil.getSystemVersion());
                account.put("androidId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

                try {
                    // A NameNotFoundException here only leaves out the two version fields, and the
                    // record is still saved.
                    account.put("version_Number", "" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                    account.put("version_Name", "" + getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                account.saveInBackground().blockingSubscribe();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Releases the home instance, if one was created, before closing the screen.
     */
    @Override
    protected void back() {
        if (iTuyaHome != null) {
            iTuyaHome.onDestroy();
        }
        finish();
    }

    /**
     * Both callbacks close deleteView, which exists here because del creates it before its OK
     * button can call this method. On success the cached room list is read again, and an empty
     * result clears the right-hand label and shows the empty view.
     */
    private void removeScene(long roomId) {
        if (iTuyaHome == null) {
            iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
        }
        iTuyaHome.removeRoom(roomId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                deleteView.dismissDialog();
                showToast(getString(R.string.network_anomaly));
            }

            @Override
            public void onSuccess() {
                deleteView.dismissDialog();
                List<RoomBean> list = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
                if (list == null || list.size() == 0) {
                    rightVisible("");
                    emptyLl.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                sceneListAdapter.update(list);
            }
        });
    }

    /**
     * The name is trimmed, so a blank or all-space name only shows a toast and the dialog stays
     * open. Success is passed to the handler; on error the dialog closes and a toast is shown.
     */
    private void addScene() {
        String roomName = sceneAddView.et.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            showToast(getString(R.string.fishtank_name_no_null));
            return;
        } else {
            if (iTuyaHome == null) {
                iTuyaHome = TuyaHomeSdk.newHomeInstance(ValueUtils.homeId);
            }
            iTuyaHome.addRoom(roomName, new ITuyaRoomResultCallback() {
                @Override
                public void onSuccess(RoomBean bean) {
                    // Success posts an empty message, so the refresh runs in the handler on the
                    // thread that built it.
                    handler.obtainMessage().sendToTarget();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    sceneAddView.dismissDialog();
                    showToast(getString(R.string.network_anomaly));
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor during activity construction, so it handles messages
     * on that thread's looper. It closes the add dialog and re-reads the rooms, shows the list
     * with an edit label when any rooms exist, and builds the adapter if this is the first room.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sceneAddView.dismissDialog();
            List<RoomBean> list = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);
            if (list != null && list.size() > 0) {
                rightVisible(getString(R.string.edit_txt));
                emptyLl.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            if (sceneListAdapter == null) {
                sceneListAdapter = new ZhoneKeSceneListAdapter(ZhoneKeSceneListActivity.this, list);
                sceneListAdapter.setZhoneKeUpdateNameListener(ZhoneKeSceneListActivity.this);
                listView.setAdapter(sceneListAdapter);
            } else {
                sceneListAdapter.update(list);
            }
        }
    };

    /**
     * Called from a row's edit icon whatever the edit mode. The rename dialog is reused, and each
     * call replaces its OK listener, so the captured position is the row that was tapped last. A
     * blank name after trimming only shows a toast and leaves the dialog open.
     */
    @Override
    public void updateName(int position) {
        if (renameView == null) {
            renameView = new RenameView(this, R.drawable.blue_bg3);
        }
        renameView.showDialog();
        renameView.okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roomName = renameView.et.getText().toString().trim();
                if (TextUtils.isEmpty(roomName)) {
                    showToast(getString(R.string.fishtank_name_no_null));
                    return;
                } else {

                    // The room id is read from the adapter's list at click time, using the
                    // position captured when the dialog was opened.
                    TuyaHomeSdk.newRoomInstance(sceneListAdapter.getRoomList().get(position).getRoomId())
                            .updateRoom(roomName, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            renameView.dismissDialog();
                            showToast(getString(R.string.network_anomaly));
                        }

                        @Override
                        public void onSuccess() {
                            renameView.dismissDialog();
                            List<RoomBean> list = TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId);

                            sceneListAdapter.update(list);
                        }
                    });

                }
            }
        });
    }

    /**
     * Does nothing outside edit mode. The dialog shows the room's name, and OK removes the room
     * whose id sits at that position in the adapter's list when OK is tapped.
     */
    @Override
    public void del(int position) {
        if (isEdit) {
            if (deleteView == null) {
                deleteView = new DeleteView(this, R.drawable.blue_bg3);
            }
            deleteView.showDialog();
            deleteView.setContext(sceneListAdapter.getRoomList().get(position).getName());
            deleteView.okTv.setOnClickListener(v -> {
                removeScene(sceneListAdapter.getRoomList().get(position).getRoomId());

            });
        }
    }
}
