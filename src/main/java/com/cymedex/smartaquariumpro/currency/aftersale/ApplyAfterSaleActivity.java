/*
 * Collects an after-sale request for the order whose id arrives in the "v_" intent extra. initView
 * binds the four text fields and the address panel. address() opens the address list for a result,
 * and onActivityResult stores the returned AddressBean and shows it. up2 checks the inputs in a
 * fixed order and stops at the first missing one with a toast. It then hands everything to
 * AfterSaleP and, on its success callback, opens the application list and closes this screen.
 */
package com.cymedex.smartaquariumpro.currency.aftersale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressBean;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.cymedex.smartaquariumpro.currency.SoE2;

/**
 * @description 申请售后页
 */
public class ApplyAfterSaleActivity extends BaseActivity {
    private AfterSaleP afterSaleP;
    private String orderId;
    private View address_content;
    private TextView address_name;
    private TextView address_phone;
    private TextView address_text;
    private TextView address_ts;
    /**
     * Set only by onActivityResult; while it is null, up2 refuses to submit.
     */
    private AddressBean selectedAddress;
    EditText aas_qms;
    EditText aas_bz;
    EditText aas_lxfs;
    EditText aas_wldh;

    @Override
    protected int getLayoutId() {
        // The layout does not come from here; initView(Bundle) calls setContentView itself.
        return 0;
    }

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_aas);
        setTitle(getString(R.string.application_for_maintenance));
        // Stays null if the caller put no "v_" extra; the value is passed on to submitApply
        // unchanged.
        orderId = getIntent().getStringExtra("v_");
        leftVisible(R.drawable.back_black);
        setStatusBar(-1, true);
        initView();
    }

    @Override
    protected void initData() {

    }

    private void initView() {
        aas_qms = findViewById(R.id.aas_qms);
        aas_bz = findViewById(R.id.aas_bz);
        aas_lxfs = findViewById(R.id.aas_lxfs);
        aas_wldh = findViewById(R.id.aas_wldh);

        //地址
        address_ts = findViewById(R.id.address_ts);
        address_content = findViewById(R.id.address_content);
        address_name = findViewById(R.id.address_name);
        address_phone = findViewById(R.id.address_phone);
        address_text = findViewById(R.id.address_text);
    }

    /**
     * Checks run in the order description, contact, tracking number, address. The remark is the
     * only field allowed to be empty. Each text is trimmed first, so input made only of spaces
     * counts as empty.
     */
    public void up2(View view) {
        //问题描述
        String aas_qms_text = aas_qms.getText().toString().trim();
        if (TextUtils.isEmpty(aas_qms_text)) {
            Toast.makeText(mContext, R.string.no_null_problem_description, Toast.LENGTH_SHORT).show();
            return;
        }
        //备注
        String aas_bz_text = aas_bz.getText().toString().trim();
        //联系方式
        String aas_lxfs_text = aas_lxfs.getText().toString().trim();
        if (TextUtils.isEmpty(aas_lxfs_text)) {
            Toast.makeText(mContext, R.string.no_null_contact_information, Toast.LENGTH_SHORT).show();
            return;
        }
        //物流单号
        String aas_wldh_text = aas_wldh.getText().toString().trim();
        if (TextUtils.isEmpty(aas_wldh_text)) {
            Toast.makeText(mContext, R.string.no_null_ln, Toast.LENGTH_SHORT).show();
            return;
        }
        //售后地址
        if (selectedAddress == null) {
            Toast.makeText(mContext, R.string.no_null_address, Toast.LENGTH_SHORT).show();
            return;
        }
        // Created on the first valid submit and reused on later taps.
        if (afterSaleP == null) {
            afterSaleP = new AfterSaleP(this);
        }
        // The address is sent twice: as its id converted to a string, and as the whole bean
        // serialized to JSON with Gson.
        afterSaleP.submitApply(orderId, selectedAddress.getId() + "", new Gson().toJson(selectedAddress), aas_lxfs_text, aas_wldh_text, aas_qms_text, aas_bz_text);
        // Success opens the list page and finishes this activity, so going back does not return to
        // the filled form.
        afterSaleP.setSoE2(new SoE2() {
            @Override
            public void success() {
                //进入申请列表页
                readyGo(AfterSaleListActivity.class);
                finish();
            }

            @Override
            public void error() {

            }
        });
    }

    public void address(View view) {
        // This request code must equal the one checked in onActivityResult.
        readyGoForResult(AddressListActivity.class, 1777);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is ignored, and the current selection stays as it was.
        if (requestCode == 1777 && resultCode == 174) {
            selectedAddress = (AddressBean) data.getSerializableExtra("data");
            // A result without an address bean clears the selection, so submitting is blocked
            // again, and shows the prompt view instead of the address details.
            if (selectedAddress == null) {
                address_ts.setVisibility(View.VISIBLE);
                address_content.setVisibility(View.GONE);
                return;
            }
            address_ts.setVisibility(View.GONE);
            address_content.setVisibility(View.VISIBLE);
            address_name.setText(selectedAddress.getReceiver());
            address_phone.setText(selectedAddress.getPhone());
            // Area and street address are joined with one space.
            address_text.setText(selectedAddress.getAreaAddress() + " " + selectedAddress.getAddress());
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }
}
