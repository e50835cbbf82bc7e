/*
 * Lists the supported device types and sends the user to a pairing flow. Each row pairs a name
 * from typeNames with the image at the same index in typeImgs, loaded by Glide from either a URL
 * or a drawable id. Picking the camera type starts YsCodeConfigActivity for a result under request
 * code 99; any other type opens FirActivity with the chosen name. onActivityResult splits the
 * scanned text returned by the camera flow at line breaks into a serial number and a verify code,
 * and passes both to CameraStateActivity. Bluetooth search runs on start until its callback clears
 * show, and stops on destroy.
 */
package com.cymedex.smartaquariumpro.config;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.utils.LayoutUtils;
import com.cymedex.smartaquariumpro.utils.OpenBlueToothSearchUtil;
import com.cymedex.smartaquariumpro.ys.dms.YsCodeConfigActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_type)
public class DeviceTypeActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    ListView listView;

    public String[] typeNames;
    /**
     * Must match typeNames in length and order, since getView indexes both arrays by the same
     * position; entries mix URL strings and a drawable id, and Glide's load accepts either.
     */
    private Object[] typeImgs = {
            "https://images.tuyacn.com/smart/icon/1540607209ohduwy9t1rg_0.png",
            "https://images.tuyacn.com/smart/icon/ay1526551240663CVeOg/4eb2d045f1aedc289785625443743786.png",
            R.drawable.i7_icon};

    /**
     * Cleared by the Bluetooth helper's callback, so later onStart calls skip getBlue.
     */
    boolean show = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ActivityManagerUtils.getInstance().addActivity(this);
        // Built here rather than in a field initializer because getString needs the activity's
        // resources, which are not ready during construction.
        typeNames = new String[]{getString(R.string.i8_Intelligence_socket), getString(R.string.Intelligence_socket), getString(R.string.i7_could_camera_name)};
        setTitle(getString(R.string.dev_list));
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (show) {
            OpenBlueToothSearchUtil.getBlue(this, () -> {
                show = false;
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OpenBlueToothSearchUtil.stopSearch();
    }

    @Override
    protected void initData() {
        DeviceTypeAdapter adapter = new DeviceTypeAdapter();
        listView.setAdapter(adapter);
        LayoutUtils.setListViewHeightBasedOnChildren(listView);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The camera row is matched with contains against the localized camera name, so
                // the check follows the current language's strings.
                if (typeNames[position].contains(getString(R.string.i7_could_camera_name))) {
                    readyGoForResult(YsCodeConfigActivity.class, 99);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_type", typeNames[position]);
                    readyGo(FirActivity.class, bundle);

                }
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from other requests, or with no intent, go straight to super.
        if (requestCode == 99 && data != null) {
            int result_type = data.getIntExtra("result_type", 2);
            String result_string = data.getStringExtra("result_string");
            // Texts shorter than 13 characters are rejected with a toast and return before the
            // super call.
            if (result_string.length() >= 13) {
                String SerialNoStr = result_string.substring(3, 12);
                String mSerialNoStr = data.getStringExtra("result_string");
                String newString = mSerialNoStr;
                String mPreAndSerialNoStr = "";
                String mSerialVeryCodeStr = "";
                String mSerialNoStrTemp = newString;
                // Two-character breaks are listed first. Each search below keeps the first
                // separator in this list that occurs anywhere in the text, not the earliest in
                // position, and records its length so the cut skips the whole break.
                String[] codes = {"\n\r", "\r\n", "\r", "\n"};

                // skip the first line
                int pos = -1;
                int length = 1;
                for (String code : codes) {
                    if (pos == -1) {
                        pos = newString.indexOf(code);
                        // A break in either of the last two positions counts as absent, so the
                        // first line is dropped only when at least two characters follow the
                        // break.
                        if (pos > newString.length() - 3) {
                            pos = -1;
                        }

                        if (pos != -1) {
                            length = code.length();
                        }
                    }

                }
                if (pos != -1) {
                    newString = newString.substring(pos + length);
                }

                // skip the second line
                pos = -1;
                for (String code : codes) {
                    if (pos == -1) {
                        pos = newString.indexOf(code);
                        if (pos != -1) {
                            length = code.length();
                        }
                    }
                }
                if (pos != -1 && pos + length <= newString.length()) {
                    newString = newString.substring(pos + length);
                }

                // serial number line, followed by the verify code
                pos = -1;
                for (String code : codes) {
                    if (pos == -1) {
                        pos = newString.indexOf(code);
                        if (pos != -1) {
                            // The text before the third break is the serial number.
                            mPreAndSerialNoStr = newString.substring(0, pos);
                            length = code.length();
                        }
                    }


                }

                // The verify code is everything after that break with the final character removed.
                // Example: the lines AA, BB, SN1 and VC9X joined by single newlines (14
                // characters) give serial SN1 and verify code VC9.
                if (mPreAndSerialNoStr != null && pos != -1 && pos + length < newString.length()) {
                    newString = newString.substring(pos + length, newString.length() - 1);
                    mSerialVeryCodeStr = newString;
                }

                // With no further break, all remaining text becomes the serial and the verify code
                // stays empty.
                if (pos == -1) {
                    mPreAndSerialNoStr = newString;
                }

                mSerialNoStr = mPreAndSerialNoStr != null ? mPreAndSerialNoStr : mSerialNoStrTemp;
                Bundle bundle = new Bundle();
                bundle.putString("mSerialNoStr", mSerialNoStr);
                bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                readyGo(CameraStateActivity.class, bundle);
            } else {
                showToast(getString(R.string.twovc_analysis_error));
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    class DeviceTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses a recycled row when one is given, keeping its child views in a ViewHold tag so
         * findViewById runs only when a row is inflated.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHold viewHold;
            if (view == null) {
                viewHold = new ViewHold();
                view = LayoutInflater.from(DeviceTypeActivity.this).inflate(R.layout.item_device_type, null);
                viewHold.type_img = (ImageView) view.findViewById(R.id.type_img);
                viewHold.type_tv = (TextView) view.findViewById(R.id.type_tv);
                view.setTag(viewHold);
            }
            viewHold = (ViewHold) view.getTag();
            Glide.with(DeviceTypeActivity.this).load(typeImgs[position]).into(viewHold.type_img);
            viewHold.type_tv.setText(typeNames[position]);
            return view;
        }

        class ViewHold {
            ImageView type_img;
            TextView type_tv;
        }
    }
}
