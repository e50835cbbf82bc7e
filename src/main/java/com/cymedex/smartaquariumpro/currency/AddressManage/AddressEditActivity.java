/*
 * Lets the user create a new delivery address, or edit one passed in under the "data" extra, and
 * sends it through AddressManageP. initView binds the views and, when an address was passed, fills
 * the form and keeps its province, city and area ids in fields. The region popup reports a pick
 * through success(...), which overwrites those ids and the region text. On submit the form is
 * checked, then the presence of data chooses between an update that carries its id and a plain
 * add. The activity finishes once the presenter reports success.
 */
package com.cymedex.smartaquariumpro.currency.AddressManage;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.ChoiceAddressIn;
import com.cymedex.smartaquariumpro.currency.SoE2;
import com.cymedex.smartaquariumpro.wdight.ChoiceAddressPopupWindow;

public class AddressEditActivity extends BaseActivity implements ChoiceAddressIn {
    /**
     * Address being edited, read from the "data" extra; null means add mode, which sets the title
     * and makes submit call addUserAddress instead of upDateUserAddress.
     */
    private AddressBean data;
    private AddressManageP addressManageP;
    EditText name;
    EditText phone;
    TextView asts;
    EditText xxdz;
    CheckBox qgcb;
    TextView up;
    private ChoiceAddressPopupWindow choiceAddressPopupWindow;
    /**
     * Region ids come either from the passed address or from the popup; submit needs only shengId
     * to be non-empty, so shiId and quId may still be null when sent.
     */
    private String shengId;
    private String shiId;
    private String quId;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before init(), because init() looks up views by id and would get
        // null from an empty content view.
        setContentView(R.layout.activity_editas);
        init();
        data = (AddressBean) getIntent().getSerializableExtra("data");
        if (data == null) {
            setTitle(getString(R.string.add_address));
        } else {
            setTitle(getString(R.string.up_address));
            name.setText(data.getReceiver());
            phone.setText(data.getPhone());
            xxdz.setText(data.getAddress());
            asts.setText(data.getAreaAddress());
            asts.setTextColor(getResources().getColor(R.color.black));
            shengId = data.getProvinceid();
            shiId = data.getCityid();
            quId = data.getAreaid();
            String defaultFlag = data.getDefaultFlag();
            // An empty flag or "0" leaves the box unchecked and any other value checks it; for
            // example "1" gives a checked box.
            if (TextUtils.isEmpty(defaultFlag) || defaultFlag.equals("0")) {
                qgcb.setChecked(false);
            } else {
                qgcb.setChecked(true);
            }
        }
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        // Created once; the SoE2 callback that closes the screen is attached only when the user
        // submits.
        if (addressManageP == null) {
            addressManageP = new AddressManageP(this);
        }
    }

    private void init() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        asts = (TextView) findViewById(R.id.asts);
        xxdz = (EditText) findViewById(R.id.xxdz);
        qgcb = (CheckBox) findViewById(R.id.qgcb);
        up = (TextView) findViewById(R.id.up);
        qgcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideInput();
            }
        });
        // Tapping the region row hides the keyboard so it does not cover the popup.
        findViewById(R.id.to_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                // The popup is built on first tap and reused after that, so its listener is
                // registered once.
                if (choiceAddressPopupWindow == null) {
                    choiceAddressPopupWindow = new ChoiceAddressPopupWindow(AddressEditActivity.this);
                    choiceAddressPopupWindow.setChoiceAddressIn(AddressEditActivity.this);
                }
                choiceAddressPopupWindow.show();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, phone, region, detail. The first empty one shows
                // its toast and returns, so only one message appears per tap.
                String trim1 = name.getText().toString().trim();
                String trim2 = phone.getText().toString().trim();
                String trim4 = xxdz.getText().toString().trim();
                if (TextUtils.isEmpty(trim1)) {
                    Toast.makeText(mContext, R.string.please_edit_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(trim2)) {
                    Toast.makeText(mContext, R.string.please_edit_pn, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(shengId)) {
                    Toast.makeText(mContext, R.string.please_select_ad, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(trim4)) {
                    Toast.makeText(mContext, R.string.please_select_detail_ad, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data != null) {
                    // The id is turned into a string by concatenation. The region text shown on
                    // screen is sent as areaAddress, and the checkbox becomes "1" or "0".
                    addressManageP.upDateUserAddress("" + data.getId(), shengId, shiId, quId, trim1, trim2, asts.getText().toString().trim(), trim4, qgcb.isChecked() ? "1" : "0");
                } else {
                    addressManageP.addUserAddress(shengId, shiId, quId, trim1, trim2, asts.getText().toString().trim(), trim4, qgcb.isChecked() ? "1" : "0");
                }
                // On success the screen closes. error() is empty, so on failure the form stays
                // open with its input.
                addressManageP.setSoE2(new SoE2() {

                    @Override
                    public void success() {
                        finish();
                    }

                    @Override
                    public void error() {

                    }
                });

            }
        });
    }

    /**
     * peekDecorView returns null if the window has no decor view yet, and then nothing is hidden.
     */
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void success(String provinceid, String cityid, String areaid, String provincename, String cityname, String areaname) {
        // Builds the region text from the names that are present. Province "A", city "B" and empty
        // area give "A B". Empty city and area give "A". Empty city with area "C" falls to the
        // last branch and gives "A  C".
        if (TextUtils.isEmpty(cityname) && TextUtils.isEmpty(areaname)) {
            asts.setText(provincename);
        } else if (!TextUtils.isEmpty(cityname) && TextUtils.isEmpty(areaname)) {
            asts.setText(provincename + " " + cityname);
        } else {
            asts.setText(provincename + " " + cityname + " " + areaname);
        }
        // Uses the same black text as a prefilled address, and the ids replace any earlier ones.
        asts.setTextColor(getResources().getColor(R.color.black));
        this.shengId = provinceid;
        this.shiId = cityid;
        this.quId = areaid;
    }
}
