/*
 * Builds a popup with three snapping vertical lists that form a cascading picker over data loaded
 * by AddressP. The constructor requests the province list. Each result selects its first entry and
 * requests the next level, so one load fills all three lists. When a list stops scrolling, the
 * entry below its first visible row becomes the selection; for the first two lists, that also
 * requests the level beneath. The current codes and names are kept in six string fields, and
 * tapping popup_ok hands them to ChoiceAddressIn.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.AddressAdapter;
import com.cymedex.smartaquariumpro.currency.AddressP;
import com.cymedex.smartaquariumpro.currency.AddressPInterface;
import com.cymedex.smartaquariumpro.currency.ChoiceAddressIn;
import com.cymedex.smartaquariumpro.currency.ThirdPartyAddressBean;
import com.cymedex.smartaquariumpro.utils.InitPopupWindow;

import java.util.List;

public class ChoiceAddressPopupWindow implements AddressPInterface {
    private PopupWindow popupWindow;
    private InitPopupWindow initPopupWindow;
    private View view;
    private Context context;
    private AddressP addressP;
    /**
     * These selected codes and names start empty, and getCity and getArea reset them to empty when
     * a level has no entries, so success may receive empty strings.
     */
    private String shengId = "";
    private String shiId = "";
    private String quId = "";
    private String shengName = "";
    private String shiName = "";
    private String quName = "";
    private RecyclerView as_sheng;
    private RecyclerView as_shi;
    private RecyclerView as_qu;
    private LinearLayoutManager ShenglinearLayoutManager;
    private LinearLayoutManager ShilinearLayoutManager;
    private LinearLayoutManager QulinearLayoutManager;
    private AddressAdapter shiAddressAdapter;
    private AddressAdapter quAddressAdapter;
    private ChoiceAddressIn choiceAddressIn;
    /**
     * These lists back the three RecyclerViews. The getProvince, getCity and getArea callbacks pad
     * each one with a null at both ends, and the scroll listeners index into the padded lists.
     */
    private List<ThirdPartyAddressBean.Data> ShengaddressBean;
    private List<ThirdPartyAddressBean.Data> ShiaddressBean;
    private List<ThirdPartyAddressBean.Data> QuaddressBean;

    public void setChoiceAddressIn(ChoiceAddressIn choiceAddressIn) {
        this.choiceAddressIn = choiceAddressIn;
    }

    public ChoiceAddressPopupWindow(Context context) {
        this.context = context;
        view = android.view.View.inflate(context, R.layout.choice_address, null);
        initPopupWindow = new InitPopupWindow();
        // setTop can run before the popup is built because it only wires up views inside the
        // already inflated layout.
        setTop(context.getString(R.string.please_select_ad));
        popupWindow = initPopupWindow.initPopupWindow(context, view);
        setRy();

        // addressP is still null on this path, so every popup creates its own AddressP.
        if (addressP == null) {
            addressP = new AddressP(context);
        }
        addressP.setAddressPInterface(this);
        // The province request is made last, after the lists have their layout managers and this
        // object is registered as the callback, because the result is applied to as_sheng.
        addressP.getAllProvincelist();
    }

    private void setRy() {
        as_sheng = view.findViewById(R.id.as_sheng);
        as_shi = view.findViewById(R.id.as_shi);
        as_qu = view.findViewById(R.id.as_qu);

        // Each list has its own LinearSnapHelper, so a fling settles with an item snapped into
        // place.
        LinearSnapHelper linearSnapHelper1 = new LinearSnapHelper();
        LinearSnapHelper linearSnapHelper2 = new LinearSnapHelper();
        LinearSnapHelper linearSnapHelper3 = new LinearSnapHelper();
        linearSnapHelper1.attachToRecyclerView(as_sheng);
        linearSnapHelper2.attachToRecyclerView(as_shi);
        linearSnapHelper3.attachToRecyclerView(as_qu);
        ShenglinearLayoutManager = new LinearLayoutManager(context);
        ShenglinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ShilinearLayoutManager = new LinearLayoutManager(context);
        ShilinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        QulinearLayoutManager = new LinearLayoutManager(context);
        QulinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        as_sheng.setLayoutManager(ShenglinearLayoutManager);
        as_shi.setLayoutManager(ShilinearLayoutManager);
        as_qu.setLayoutManager(QulinearLayoutManager);

        as_sheng.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // newState 0 is RecyclerView.SCROLL_STATE_IDLE, so the selection is read only
                // after the list stops moving.
                if (newState == 0) {
                    try {
                        // Adding 1 to findFirstVisibleItemPosition() skips the first visible row.
                        // With the leading null at position 0, a list scrolled to the top yields
                        // position 1, the first real province. A failure, such as a list that has
                        // not loaded or an index past the end, is caught before any field changes,
                        // so the previous selection stays.
                        addressP.getCitylistByProId(ShengaddressBean.get(ShenglinearLayoutManager.findFirstVisibleItemPosition() + 1).getProvinceCode() + "");
                        shengId = ShengaddressBean.get(ShenglinearLayoutManager.findFirstVisibleItemPosition() + 1).getProvinceCode() + "";
                        shengName = ShengaddressBean.get(ShenglinearLayoutManager.findFirstVisibleItemPosition() + 1).getProvinceName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        as_shi.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    try {
                        // This uses the same +1 offset as the first list. Choosing a city requests
                        // its areas, and the result replaces the third list through getArea.
                        addressP.getArealistByCityId(ShiaddressBean.get(ShilinearLayoutManager.findFirstVisibleItemPosition() + 1).getCityCode());
                        shiId = ShiaddressBean.get(ShilinearLayoutManager.findFirstVisibleItemPosition() + 1).getCityCode();
                        shiName = ShiaddressBean.get(ShilinearLayoutManager.findFirstVisibleItemPosition() + 1).getCityName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        as_qu.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    try {
                        // The last level only records its selection and requests nothing further.
                        quId = QuaddressBean.get(QulinearLayoutManager.findFirstVisibleItemPosition() + 1).getAreaCode();
                        quName = QuaddressBean.get(QulinearLayoutManager.findFirstVisibleItemPosition() + 1).getAreaName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void setTop(String Title) {
        View popup_cancel = view.findViewById(R.id.popup_cancel);
        popup_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        TextView popup_title = (TextView) view.findViewById(R.id.popup_title);
        popup_title.setText(Title);
        View popup_ok = view.findViewById(R.id.popup_ok);
        popup_ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Passes the three codes and then the three names. choiceAddressIn must be set
                // through setChoiceAddressIn before the user taps popup_ok.
                choiceAddressIn.success(shengId, shiId, quId, shengName, shiName, quName);
                dismiss();
            }
        });
    }

    public void show() {
        initPopupWindow.show(popupWindow);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void getProvince(ThirdPartyAddressBean thirdPartyAddressBean) {
        // The first province is read before the list is padded, because after add(0, null) index 0
        // holds null. That province becomes the default selection, and requesting its cities leads
        // on to getCity and then getArea.
        addressP.getCitylistByProId(thirdPartyAddressBean.getData().get(0).getProvinceCode() + "");
        shengId = thirdPartyAddressBean.getData().get(0).getProvinceCode() + "";
        shengName = thirdPartyAddressBean.getData().get(0).getProvinceName();
        // Padding changes the list returned by getData() in place, and that same list goes to the
        // adapter. For example, four provinces become six items, with the real ones at positions 1
        // to 4, reachable through the +1 offset.
        thirdPartyAddressBean.getData().add(0, null);
        thirdPartyAddressBean.getData().add(null);
        ShengaddressBean = thirdPartyAddressBean.getData();
        AddressAdapter addressAdapter = new AddressAdapter(context, thirdPartyAddressBean.getData(), 0);
        as_sheng.setAdapter(addressAdapter);
    }

    @Override
    public void getCity(ThirdPartyAddressBean thirdPartyAddressBean) {
        // An empty city list clears both the city and area levels, because no area request follows
        // that would reset the third list.
        if (thirdPartyAddressBean.getData() == null || thirdPartyAddressBean.getData().size() == 0) {
            shiAddressAdapter = null;
            as_shi.setAdapter(null);
            shiId = "";
            shiName = "";
            quAddressAdapter = null;
            as_qu.setAdapter(null);
            quId = "";
            quName = "";
        } else {
            // This follows the same order as getProvince: read get(0), request its areas, then
            // pad.
            addressP.getArealistByCityId(thirdPartyAddressBean.getData().get(0).getCityCode());
            shiId = thirdPartyAddressBean.getData().get(0).getCityCode();
            shiName = thirdPartyAddressBean.getData().get(0).getCityName();
            thirdPartyAddressBean.getData().add(0, null);
            thirdPartyAddressBean.getData().add(null);
            ShiaddressBean = thirdPartyAddressBean.getData();
            shiAddressAdapter = new AddressAdapter(context, thirdPartyAddressBean.getData(), 1);
            as_shi.setAdapter(shiAddressAdapter);
        }
    }

    @Override
    public void getArea(ThirdPartyAddressBean thirdPartyAddressBean) {
        // With no areas, only the third list and its selection are cleared; the city selection is
        // kept.
        if (thirdPartyAddressBean.getData() == null || thirdPartyAddressBean.getData().size() == 0) {
            quAddressAdapter = null;
            as_qu.setAdapter(null);
            quId = "";
            quName = "";
        } else {
            quId = thirdPartyAddressBean.getData().get(0).getAreaCode();
            quName = thirdPartyAddressBean.getData().get(0).getAreaName();
            thirdPartyAddressBean.getData().add(0, null);
            thirdPartyAddressBean.getData().add(null);
            QuaddressBean = thirdPartyAddressBean.getData();
            quAddressAdapter = new AddressAdapter(context, thirdPartyAddressBean.getData(), 2);
            as_qu.setAdapter(quAddressAdapter);
        }
    }

    @Override
    public void onError(int type) {
        // Every failure shows the same network toast whatever its type, and the lists keep what
        // they last showed.
        Toast.makeText(context, context.getString(R.string.network_anomaly), Toast.LENGTH_SHORT).show();
    }

}
