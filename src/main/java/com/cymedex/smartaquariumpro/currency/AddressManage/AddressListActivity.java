/*
 * Shows the user's saved addresses and lets them add, edit, delete, mark a default or pick one.
 * The activity is both the list callback and the SoE2 callback of its presenter, so every
 * successful delete or default change reported here reloads the list. The list is also fetched on
 * each onStart, which refreshes it after returning from the edit screen. Tapping a row returns the
 * chosen address to the caller and closes.
 */
package com.cymedex.smartaquariumpro.currency.AddressManage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.Ck2;
import com.cymedex.smartaquariumpro.currency.DelAddressIn;
import com.cymedex.smartaquariumpro.currency.SoE2;
import com.cymedex.smartaquariumpro.utils.Constants;

import java.util.List;

public class AddressListActivity extends BaseActivity implements AddressListDataIn, SoE2 {
    private RecyclerView adl_rv;
    private TextView adl_ts;
    private AddressManageP addressManageP;
    private AddressListAdapter addressListAdapter;
    private List<AddressBean> data;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adl);
        setTitle(getString(R.string.my_address));
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        rightVisible(getString(R.string.add_address2));
        adl_ts = (TextView) findViewById(R.id.adl_ts);
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加新地址
                readyGo(AddressEditActivity.class);
            }
        });
        // The presenter and both callbacks are set once. Address lists arrive in
        // success(AddressListBean), and results of delete or update arrive in success().
        if (addressManageP == null) {
            addressManageP = new AddressManageP(this);
            addressManageP.setAddressListDataIn(this);
            addressManageP.setSoE2(this);
        }
        setRy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so changes made in AddressEditActivity show
        // up on return.
        addressManageP.getUserAddressList();
    }

    private void setRy() {
        adl_rv = (RecyclerView) findViewById(R.id.adl_rv);
        adl_rv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void success(AddressListBean addressListBean) {
        // Each load builds a new adapter on the new list. The list is kept in a field so the click
        // listeners below index the same items the adapter shows.
        data = addressListBean.getData();
        addressListAdapter = new AddressListAdapter(this, data);
        adl_rv.setAdapter(addressListAdapter);
        addressListAdapter.setCk2(new Ck2() {
            @Override
            public void click(int pos) {
                AddressBean addressBean = data.get(pos);
                Intent intent = new Intent();
                intent.putExtra("data",addressBean);
                // Hands the picked bean back under "data" with result code 174 for the caller to
                // check.
                setResult(174,intent);
                finish();
            }
        });
        addressListAdapter.setDelAddressIn(new DelAddressIn() {
            @Override
            public void delAddress(String id) {
                // The id goes into Constants.delAddressId before the request is sent.
                Constants.delAddressId = id;
                addressManageP.deleteUserAddress(id);
            }

            @Override
            public void defaultAddres(String id) {
                // Finds the row whose id, as a string, equals the one clicked, then resends all of
                // its fields with defaultFlag "1". The reload comes through success().
                for (int i = 0; i < data.size(); i++) {
                    AddressBean addressBean = data.get(i);
                    if ((addressBean.getId() + "").equals(id)) {
                        addressManageP.upDateUserAddress(addressBean.getId() + "", addressBean.getProvinceid(), addressBean.getCityid(), addressBean.getAreaid(), addressBean.getReceiver(), addressBean.getPhone(), addressBean.getAreaAddress(), addressBean.getAddress(), "1");
                    }
                }
            }
        });
        // The empty-list hint shows when the server returned no list or an empty one.
        if (data == null || data.size() == 0) {
            adl_ts.setVisibility(View.VISIBLE);
        } else {
            adl_ts.setVisibility(View.GONE);
        }
    }

    @Override
    public void success() {
        // Called after any successful add, update or delete made through this presenter. It
        // fetches the list again.
        addressManageP.getUserAddressList();
    }

    @Override
    public void error() {

    }
}
