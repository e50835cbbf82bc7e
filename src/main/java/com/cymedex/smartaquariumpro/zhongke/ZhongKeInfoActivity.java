/*
 * Shows an about screen with a fixed title and a version label filled from ValueUtils.packageName,
 * and wires up two rows. Tapping the info row asks for the storage write permission through
 * RxPermissions and starts an update check with CheckUpdate only when it is granted. A denial
 * shows one of two toasts, depending on whether the system would still show the request again.
 * Tapping msg_rl only shows a short toast.
 */
package com.cymedex.smartaquariumpro.zhongke;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.update.CheckUpdate;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tuya.smart.utils.ToastUtil;

@ContentView(R.layout.activity_zhongke_info)
public class ZhongKeInfoActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        leftVisible(R.drawable.back_white);
        setTitle("关于AQUA ZKSJ",-1);
        setRlColor(R.color.c_00000);
         TextView app_vc=findViewById(R.id.app_vc);
        app_vc.setText(ValueUtils.packageName(this));
        findViewById(R.id.msg_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.shortToast(ZhongKeInfoActivity.this, "CALL_PHONE");
            }
        });
        findViewById(R.id.info_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestEach emits one result per requested permission, so this subscriber runs
                // once for the single permission.
                RxPermissions rxPermissions = new RxPermissions(ZhongKeInfoActivity.this);
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(permission -> {
                            if (permission.granted) {
                                new CheckUpdate(ZhongKeInfoActivity.this,null).requestAppInfo();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                // Denied permission without ask never again
                                Toast.makeText(ZhongKeInfoActivity.this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                            } else {
                                // Denied permission with ask never again
                                // Need to go to the settings
                                Toast.makeText(ZhongKeInfoActivity.this, "此权限请在应用设置打开", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Going back only closes this screen, since it holds no SDK instance to release.
     */
    @Override
    protected void back() {
        finish();
    }

}
