/*
 * Runs a camera QR scanner once camera permission is granted, turns the scanned text into a serial
 * number and a verification code, hands them to CameraStateActivity and closes. onCreate builds
 * the screen, reads the "type" extra and calls photoFromLocal, which either starts the scanner at
 * once or asks for the permission first. initCapture then places the capture fragment wired to
 * analyzeCallback, and a successful decode goes through jx, which splits the text at line breaks.
 * Outside "main" mode, a button opens a dialog for typing the two values by hand, and a failed
 * decode returns a failed result to the caller.
 */
package com.cymedex.smartaquariumpro.ys.dms;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.Constants;
import com.cymedex.smartaquariumpro.MyApplication;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ActivityManagerUtils;
import com.cymedex.smartaquariumpro.wdight.EditDeviceParametersView;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * describe: 本地二维码扫描,获取底部二维码信息
 */
public class YsCodeConfigActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    ImageView lightIv;
    ImageView rightIv;
    Button btn_ok;
    private EditDeviceParametersView editDeviceParametersView;
    private String type;
    private TipsView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys_code_config);
        MyApplication.getInstance().addActivity(this);
        ActivityManagerUtils.getInstance().addActivity(this);

        lightIv = (ImageView) findViewById(R.id.iv_light);
        rightIv = (ImageView) findViewById(R.id.iv_right);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
        if (llLeft != null) {
            llLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YsCodeConfigActivity.this.finish();
                }
            });
        }

        // A missing extra becomes "" so the later type.equals calls never throw; any value other
        // than "main" enables manual entry and the failed-result reply.
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "";
        }

        // 标题
        setTitle(getString(R.string.scan_dev_two));
        // 标题左边按钮图标
        leftVisible(R.drawable.back_black);
        // Unselected means the torch is off; photoFromLocal may start the scanner immediately or
        // only after the permission dialog.
        lightIv.setSelected(false);
        photoFromLocal();
        lightIv.setOnClickListener(v -> {
            try {
                // The new torch state is the inverse of the icon's selected state; the icon flips
                // only after the call returns, so an exception leaves icon and torch unchanged
                // together.
                CodeUtils.isLightEnable(!lightIv.isSelected());
                lightIv.setSelected(!lightIv.isSelected());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        if (!type.equals("main")) {
            btn_ok.setVisibility(View.VISIBLE);

            btn_ok.setOnClickListener(v -> {
                // The dialog is built once and reused, while the OK listener is set again on each
                // click, replacing the previous one.
                if (editDeviceParametersView == null) editDeviceParametersView = new EditDeviceParametersView(this);
                editDeviceParametersView.showDialog();
                editDeviceParametersView.okTv.setOnClickListener(v1 -> {
                    String yzmCode = editDeviceParametersView.yzm.getText().toString().trim();
                    String xlhCode = editDeviceParametersView.xlh.getText().toString().trim();
                    // With either field empty the click does nothing and the dialog stays open, so
                    // the user can finish typing.
                    if (TextUtils.isEmpty(xlhCode) || TextUtils.isEmpty(yzmCode)) {
                        return;
                    }
                    editDeviceParametersView.dismissDialog();

                    Bundle bundle = new Bundle();
                    bundle.putString("mSerialNoStr", xlhCode);
                    bundle.putString("mSerialVeryCodeStr", yzmCode);
                    // The typed serial goes under mSerialNoStr and the code under
                    // mSerialVeryCodeStr, the same keys jx uses, and this screen closes.
                    readyGo(CameraStateActivity.class, bundle);
                    finish();

                });
            });
        } else {
            btn_ok.setVisibility(View.GONE);

        }

    }

    @Override
    protected int getLayoutId() {
        // The layout is set directly with setContentView in onCreate instead.
        return 0;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void back() {
        YsCodeConfigActivity.this.finish();
    }

    /**
     * Replaces the contents of fl_capture with a fresh scanner fragment that uses the my_camera
     * layout; decode results arrive in analyzeCallback, and any exception is printed and shown as
     * a generic toast.
     */
    private void initCapture() {
        try {
            CaptureFragment captureFragment = new CaptureFragment();
            CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
            captureFragment.setAnalyzeCallback(analyzeCallback);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_capture, captureFragment)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "异常！！！", Toast.LENGTH_SHORT).show();
        }
    }


    // Parses the scanned text: the first two lines (a prefix and the model) are skipped, the
    // third line holds the serial number, the fourth the verification code.
    private void jx(String result) {

        // Text shorter than 13 characters is rejected with an error toast and the screen stays
        // open.
        if (result.length() < 13) {

            this.showToast(getString(R.string.twovc_analysis_error));
            return;
        }

        String serialNoStr = result.substring(3, 12);
        String[] spl = {"\n\r", "\r\n", "\r", "\n"};

        // Separators are tried in the listed order until one is found, so the pair "\n\r" is
        // checked before "\r\n", "\r" and "\n"; a hit in the last two characters is discarded so
        // the next separator gets a try, and spi records the separator's length so it can be
        // skipped.
        int wd = -1;
        int spi = 1;
        for (int i = 0; i < spl.length; i++) {
            String str = spl[i];
            if (wd == -1) {
                wd = result.indexOf(str);
                if (wd > result.length() - 3) {
                    wd = -1;
                }
                if (wd != -1) {
                    spi = str.length();
                }
            }
        }
        // With no separator, tmp is the whole text and nothing is skipped. Example: for
        // "P\nM\nS123456789\nVCODE1" only "\n" is found, at index 1, so tmp becomes
        // "M\nS123456789\nVCODE1".
        String tmp = "";
        if (wd != -1) {
            tmp = result.substring(wd + spi);
        } else {
            tmp = result;
        }

        int endSpi = 1;
        int endW = -1;
        for (int i = 0; i < spl.length; i++) {
            String str = spl[i];

            if (endW == -1) {

                endW = tmp.indexOf(str);
                if (endW != -1) {
                    endSpi = str.length();
                }
            }
        }


        // Drops the second line together with its separator; in the example tmp becomes
        // "S123456789\nVCODE1". If no separator is left, tmp is kept whole.
        if (endW != -1 && (endW + endSpi) <= tmp.length()) {
            tmp = tmp.substring(endW + endSpi);
        }


        if (tmp != null) {
            int length1 = tmp.length();
        }


        String endTmp = "";
        endW = -1;
        spi = 1;
        String serialVeryCodeStr = "";


        // The text before the next separator becomes the serial number; in the example the "\n" at
        // index 10 gives "S123456789".
        for (int i = 0; i < spl.length; i++) {
            String str = spl[i];

            if (endW == -1) {
                endW = tmp.indexOf(str);
                if (endW != -1) {
                    serialVeryCodeStr = tmp.substring(0, endW);
                    spi = str.length();
                }
            }
        }


        // The remainder after that separator, minus its last character, becomes the verification
        // code: substring(11, 16) of "S123456789\nVCODE1" is "VCODE". When the separator is the
        // last thing in tmp, endTmp stays "".
        if (serialVeryCodeStr != null && endW != -1 && (endW + spi) < tmp.length()) {
            tmp = tmp.substring(endW + spi, tmp.length() - 1);
            endTmp = tmp;
        }
        // With no separator left, the whole remainder is the serial number and the code stays
        // empty.
        if (endW == -1) {
            serialVeryCodeStr = tmp;
        }


        if (serialVeryCodeStr == null) {
            serialVeryCodeStr = result;
        }
        Bundle bundle = new Bundle();
        // The serial goes under mSerialNoStr and the code under mSerialVeryCodeStr, the same keys
        // as the manual-entry path.
        bundle.putString("mSerialNoStr", serialVeryCodeStr);
        bundle.putString("mSerialVeryCodeStr", endTmp);
        readyGo(CameraStateActivity.class, bundle);
        finish();

    }

    private void photoFromLocal() {
        // With the camera permission already held the scanner starts at once; otherwise an
        // explanation dialog appears first, and the system request is made only from its ok
        // callback.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            initCapture();
        } else {
            tipsView = new TipsView(this, "APP扫描功能需要获取手机相机的权限！", true);
            tipsView.showDialog();
            tipsView.setClickRturn(new TipsView.ClickRturn() {
                @Override
                public void ok() {

                    RxPermissions rxPermissions = new RxPermissions(YsCodeConfigActivity.this);
                    rxPermissions
                            .requestEach(Manifest.permission.CAMERA)
                            .subscribe(permission -> {
                                // Granted starts the scanner; a plain denial and a permanent
                                // denial each get their own toast and leave the screen without a
                                // scanner.
                                if (permission.granted) {
                                    // `permission.name` is granted !
                                    initCapture();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Denied permission without ask never again
                                    Toast.makeText(YsCodeConfigActivity.this, "相机权限被拒绝", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Denied permission with ask never again
                                    // Need to go to the settings
                                    Toast.makeText(YsCodeConfigActivity.this, "相机权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                                }
                            });
                }

                @Override
                public void err() {
                }
            });
        }
    }

    /**
     * Receives the decode results from the scanner fragment set up in initCapture.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            // Text containing Constants.as_urlCon is not parsed and the screen stays open;
            // anything else goes to jx.
            if (!result.contains(Constants.as_urlCon)) {
                jx(result);
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // In "main" mode a failed decode is ignored; otherwise the caller receives RESULT_OK
            // carrying CodeUtils.RESULT_FAILED and an empty string, and the screen closes.
            if (!type.equals("main")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
                bundle.putString(CodeUtils.RESULT_STRING, "");
                intent.putExtras(bundle);
                YsCodeConfigActivity.this.setResult(RESULT_OK, intent);
                YsCodeConfigActivity.this.finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 99 starts the scanner from this EasyPermissions callback.
        if (requestCode == 99) {
            initCapture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Any denial reported here shows the permission toast, whatever the request code.
        showToast(getString(R.string.need_spandcamera));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
