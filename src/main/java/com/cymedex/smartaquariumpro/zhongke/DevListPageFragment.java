/*
 * Shows the devices for one pager position, taking its list from the first DevListFragment found
 * among the fragment manager's fragments instead of loading devices itself. onCreateView picks
 * that list, switches between the empty view and the list with its bottom add bar, attaches a
 * DevListAdapter, and then registers the row click handler. On a click, the tapped device's id,
 * product id, name, share flag and schema are written to static fields in ValueUtils and
 * Constants. The device's product id then picks a detail, panel, socket or video screen, but only
 * once the user agreement flag is set.
 */
package com.cymedex.smartaquariumpro.zhongke;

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

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.tfB.tfbActivity;
import com.cymedex.smartaquariumpro.i3.I3DetailActivity;
import com.cymedex.smartaquariumpro.manager.UserManager;
import com.cymedex.smartaquariumpro.user.SetActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.cymedex.smartaquariumpro.video.VideoPlayActivity;
import com.cymedex.smartaquariumpro.ys.YsPresenter;
import com.tuya.smart.android.panel.TuyaPanelSDK;
import com.tuya.smart.android.panel.api.ITuyaPanelLoadCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ProgressUtil;

import java.util.Arrays;
import java.util.List;

public class DevListPageFragment extends Fragment implements YsPresenter.YsCallback {
    /**
     * Pager position read back from the arguments in onCreate and passed to getRoomDeviceList; the
     * click lambda's parameter of the same name shadows it and is the adapter row instead.
     */
    private int pos;
    private View view;
    private LinearLayout emptyView;
    private View bottom_add_dev;
    private RecyclerView listView;
    private DevListAdapter devListAdapter;
    /**
     * Stays null when no DevListFragment is found, which leads to the empty view being shown.
     */
    private List<DeviceBean> list;

    /**
     * onCreate reads "item_pager" back from the arguments, so the fragment needs this factory's
     * bundle to be present.
     */
    public static DevListPageFragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt("item_pager", pos);
        DevListPageFragment fragment = new DevListPageFragment();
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
        view = inflater.inflate(R.layout.devlist_page, null, false);
        listView = view.findViewById(R.id.rec_view);
        emptyView = view.findViewById(R.id.empty_ll);
        bottom_add_dev = view.findViewById(R.id.bottom_add_dev);
        // Takes the first DevListFragment among the manager's fragments; if none is found, list is
        // left untouched.
        DevListFragment f = null;
        List<Fragment> fList = getFragmentManager().getFragments();
        if (fList != null && fList.size() > 0) {
            for (int i = 0; i < fList.size(); i++) {
                if (fList.get(i) instanceof DevListFragment) {
                    f = (DevListFragment) fList.get(i);
                    break;
                }
            }
            if (f != null) {
                list = f.getRoomDeviceList(pos);
            }
        }
        TextView tv_right = view.findViewById(R.id.add_tv);
        // A non-empty list shows the recycler and the bottom add bar; a null or empty one shows
        // only the empty view with its add text.
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            bottom_add_dev.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            bottom_add_dev.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
        // Both add controls open DevSelectActivity through the host, which is cast to
        // ZhongKeMainActivity.
        tv_right.setOnClickListener(v -> {
            ((ZhongKeMainActivity) getActivity()).readyGo(DevSelectActivity.class);
        });
        bottom_add_dev.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ZhongKeMainActivity) getActivity()).readyGo(DevSelectActivity.class);
                    }
                }
        );
        // The adapter gets the same list reference even when it is null or empty; setup exceptions
        // are only printed.
        try {
            devListAdapter = new DevListAdapter(getActivity(), list);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            listView.setAdapter(devListAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Must run after the adapter is assigned, because setItemClick registers its listener on
        // devListAdapter.
        setItemClick();
        return view;
    }

    /**
     * Returns true when productId equals a non-empty entry of Constants.i8Pid or
     * Constants.i8Pid_New; empty entries are skipped and never match. productId must be non-null,
     * since equals is called on it.
     */
    private boolean ifTo(String productId) {
        for (int i = 0; i < Constants.i8Pid.length; i++) {
            String pid = Constants.i8Pid[i];
            if (!TextUtils.isEmpty(pid) && productId.equals(pid)) {
                return true;
            }
        }
        for (int i = 0; i < Constants.i8Pid_New.length; i++) {
            String pid = Constants.i8Pid_New[i];
            if (!TextUtils.isEmpty(pid) && productId.equals(pid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives callers outside the fragment access to the adapter built in onCreateView.
     */
    public DevListAdapter getrListAdapter() {
        return devListAdapter;
    }

    /**
     * Both YsCallback methods are left as no-ops.
     */
    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void setFailed(String msg) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Routes a tapped row by its product id, checking in order: the i8 id lists, two fixed ids,
     * the ilWifi lists, the wifiSocket lists, and otherwise the video screen.
     */
    private void setItemClick() {
        devListAdapter.setOnItemClickListener((pos) -> {
            // Ignores a missing list or an out-of-range row; for example, row 3 in a 3-device list
            // returns with no effect.
            if (null == list || pos >= list.size()) {
                return;
            }
            // These static fields are set before any branch, so they hold the tapped device even
            // when no screen opens.
            ValueUtils.devId = list.get(pos).devId;
            ValueUtils.productId = list.get(pos).productId;
            ValueUtils.devName = list.get(pos).getName();
            ValueUtils.isShare = list.get(pos).isShare;
            Constants.fillSchemas(list.get(pos).getSchema());
            // The agreement flag defaults to false, so a user with no stored value goes to the
            // agreement flow instead.
            if (ShareUtils.getBoolean(getActivity(), "user_agreement", false)) {
                if (ifTo(list.get(pos).productId)) {
                    if (list.get(pos).getIsOnline()) {
                        Bundle bundle = new Bundle();
                        // Data point "124" is read as a string, and its characters at index 4 and
                        // 5 set the flag; for "ab0012" the pair is "12", giving true, and for
                        // "ab0000" it is "00", giving false. A null or empty value gives false.
                        String paramTmp = (String) list.get(pos).getDps().get("124");
                        if (!TextUtils.isEmpty(paramTmp) && null != paramTmp) {
                            bundle.putBoolean("exception", !paramTmp.substring(4, 6).equals("00"));
                        } else {
                            bundle.putBoolean("exception", false);
                        }
                        ((ZhongKeMainActivity) getActivity()).readyGo(ArrangementDetailActivity.class, bundle);

                    } else {
                        // An offline i8 device shows a toast and opens ArrangementSetActivity
                        // instead of the detail screen.
                        Toast.makeText(getActivity(), "设备不在线", Toast.LENGTH_SHORT).show();
                        ((ZhongKeMainActivity) getActivity()).readyGo(ArrangementSetActivity.class);
                    }
                } else {
                    // For these two fixed product ids, the info and data points are concatenated
                    // with "" so that a missing value is passed on as the text "null".
                    if (list.get(pos).productId.equals("ne5h3wim4wappa1j") || list.get(pos).productId.equals("elq06brkygkxaisf")) {
                        if (list.get(pos).getIsOnline()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("info", list.get(pos).getDps().get(ValueUtils.I3_SENSOR_INFO) + "");
                            bundle.putString("data", list.get(pos).getDps().get(ValueUtils.I3_SENSOR_DATA) + "");
                            ((ZhongKeMainActivity) getActivity()).readyGo(I3DetailActivity.class, bundle);
                        } else {
                            ((ZhongKeMainActivity) getActivity()).showToast("设备已离线");
                        }
                    } else if (Arrays.asList(Constants.ilWifiNoM).contains(list.get(pos).productId) || Arrays.asList(Constants.ilWifiM).contains(list.get(pos).productId)) {
                        // The load callback hides the loading indicator on both success and error,
                        // and toasts the error code and message on error.
                        if (list.get(pos).getIsOnline()) {
                            DeviceBean deviceBean = list.get(pos);

                            final ITuyaPanelLoadCallback loadCallback = new ITuyaPanelLoadCallback() {
                                @Override
                                public void onStart(String devId) {
                                }

                                @Override
                                public void onError(String devId, int errorCode, String errorMsg) {
                                    ProgressUtil.hideLoading();
                                    Toast.makeText(getContext(), "errorCode:" + errorCode + ",errorString:" + errorMsg, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(String devId) {
                                    ProgressUtil.hideLoading();
                                }

                                @Override
                                public void onProgress(String devId, int progress) {
                                }
                            };

                            // The right-menu listener is set before the panel opens, and it opens
                            // SetActivity through the host activity.
                            TuyaPanelSDK.getPanelInstance().setPressedRightMenuListener(menuId -> ((ZhongKeMainActivity) getActivity()).readyGo(SetActivity.class));
                            // The panel opens on the SDK's current activity, using the static
                            // ValueUtils.homeId and this device's id.
                            TuyaPanelSDK.getPanelInstance().gotoPanelViewControllerWithDevice(TuyaPanelSDK.getCurrentActivity(), ValueUtils.homeId, deviceBean.getDevId(), loadCallback);
                        } else {
                            Toast.makeText(getActivity(), "设备不在线", Toast.LENGTH_SHORT).show();
                            ((ZhongKeMainActivity) getActivity()).readyGo(SetActivity.class);
                        }
                    } else if (Arrays.asList(Constants.wifiSocket4).contains(list.get(pos).productId) || Arrays.asList(Constants.wifiSocket3).contains(list.get(pos).productId)) {
                        // Socket devices open tfbActivity through an explicit intent that carries
                        // the id, name, schema and product id.
                        if (list.get(pos).getIsOnline()) {
                            DeviceBean dev = list.get(pos);
                            Intent intent = new Intent((ZhongKeMainActivity) getActivity(), tfbActivity.class);
                            intent.putExtra("devId", dev.getDevId());
                            intent.putExtra("devName", dev.getName());
                            intent.putExtra("schema", dev.getSchema());
                            intent.putExtra("productId", dev.getProductId());
                            ((ZhongKeMainActivity) getActivity()).startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "设备不在线", Toast.LENGTH_SHORT).show();
                            ((ZhongKeMainActivity) getActivity()).readyGo(SetActivity.class);
                        }
                    } else {
                        // If the "p2pType" skill is missing or not an Integer, the cast or
                        // unboxing throws, the exception is printed and no screen opens.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("local_key", list.get(pos).localKey);
                            bundle.putInt("p2p_type", (Integer) list.get(pos).getSkills().get("p2pType"));
                            bundle.putBoolean("isOnline", list.get(pos).getIsOnline());
                            ((ZhongKeMainActivity) getActivity()).readyGo(VideoPlayActivity.class, bundle);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                // Without the agreement flag, the agreement flow runs instead of any navigation.
                new UserManager().getUserAgreement(getActivity());
            }
        });
    }
}
