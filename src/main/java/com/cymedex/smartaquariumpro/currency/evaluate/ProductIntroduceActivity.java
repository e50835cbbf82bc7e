/*
 * Shows the trial-evaluation introduction for one product: a list of introduction images, a title,
 * and a bottom button whose label and target depend on the user's application status. initView
 * asks EvaluateSubmissionP for the user's applications for productId. When there is one, the first
 * entry becomes dataList and supplies the images, share image and title; otherwise productMessage
 * posts directly for the product's image details. Both paths end in setLv and setBottomButton. The
 * share icon opens a popup that downloads shareImgURL on a background thread, saves it as a PNG
 * and sends it to WeChat chat or timeline through the WeChat open SDK, with a loading dialog up
 * meanwhile.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.FileProvider7;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToImg3;
import com.cymedex.smartaquariumpro.utils.ToImg4;
import com.cymedex.smartaquariumpro.wdight.OnTrialView;
import com.cymedex.smartaquariumpro.wdight.WxImgSharePopWindow;
import com.just.agentweb.AgentWeb;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class ProductIntroduceActivity extends BaseActivity {

    private String productId;
    private ListView pi_lv;
    private LinearLayout pi_wv;
    private TextView es_up;
    private AgentWeb agentWeb;
    /**
     * First application entry for this product, or null when the user has none; null makes the
     * bottom button start a new application.
     */
    private GetUserApplyListBean.Data.PageVo.DataList dataList;
    private OnTrialView onTrialView;
    private String url;
    private MarketP marketP;
    private View xiadan;
    private WxImgSharePopWindow wxImgSharePopWindow;
    /**
     * Set by whichever load path finishes, from the first image detail; shareT downloads this
     * address.
     */
    private String shareImgURL;
    private QMUITipDialog tipDialog;
    private IWXAPI api;
    /**
     * Side in pixels of the square thumbnail attached to a WeChat share.
     */
    private static final int THUMB_SIZE = 150;
    private EvaluateSubmissionP evaluateSubmissionP;
    /**
     * Read from the product query before setBottomButton runs, so a blacklisted user's button
     * label and state win over the status.
     */
    private boolean isBlackList = false;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        // initView sets the layout itself with setContentView(R.layout.activity_pi).
        return 0;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pi);
        // productId keys both product queries; url is the page toTm opens through MarketP.
        productId = getIntent().getStringExtra("productId");
        url = getIntent().getStringExtra("url");
        if (marketP == null) {
            marketP = new MarketP(this);
        }
        leftVisible(R.drawable.back_black);
        setStatusBar(-1, true);
        rightVisible(R.drawable.share_pi);
        es_up = findViewById(R.id.es_up);
        xiadan = findViewById(R.id.xiadan);
        pi_wv = findViewById(R.id.pi_wv);
        xiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTm();
            }
        });
        findViewById(R.id.ll_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once and reused; its py choice shares to a chat (0) and pyq
                // to the timeline (1).
                if (wxImgSharePopWindow == null) {
                    wxImgSharePopWindow = new WxImgSharePopWindow(ProductIntroduceActivity.this,
                            new WxImgSharePopWindow.click() {
                                @Override
                                public void py() {
                                    shareT(0);
                                }

                                @Override
                                public void pyq() {
                                    shareT(1);
                                }
                            });
                }
                wxImgSharePopWindow.show();
            }
        });
        if (evaluateSubmissionP == null) {
            evaluateSubmissionP = new EvaluateSubmissionP(this);
            evaluateSubmissionP.setGetProblemList(new EvaluateSubmissionP.GetProblemList() {
                @Override
                public void successAll(GetUserApplyListBean userApplyListBean) {

                }

                @Override
                public void success5(GetUserApplyListBean userApplyListBean) {

                }

                @Override
                public void success12346(GetUserApplyListBean userApplyListBean) {

                }

                @Override
                public void successProduct(GetUserApplyListBean userApplyListBean) {
                    isBlackList = userApplyListBean.getData()
                            .isBlacklist();
                    if (userApplyListBean.getData()
                            .getPageVo()
                            .getList() == null
                            || userApplyListBean.getData()
                            .getPageVo()
                            .getList()
                            .size() == 0) {
                        // The user has no application for this product, so the image details are
                        // loaded straight from the server instead.
                        productMessage();
                    } else {
                        // The first application entry drives the screen. Its first image detail,
                        // when there is one, gives the share image and the title.
                        dataList = userApplyListBean.getData()
                                .getPageVo()
                                .getList()
                                .get(0);
                        if (dataList.getTryEvaluationImgDetailList() != null
                                && !dataList.getTryEvaluationImgDetailList().isEmpty()) {
                        shareImgURL = userApplyListBean.getData()
                                .getPageVo()
                                .getList()
                                .get(0)
                                .getTryEvaluationImgDetailList()
                                .get(0)
                                .getShareImgUrl();
                        setTitle(userApplyListBean.getData()
                                .getPageVo()
                                .getList()
                                .get(0)
                                .getTryEvaluationImgDetailList()
                                .get(0)
                                .getTitle());
                        }
                        // setLv copes with a null list, showing zero rows.
                        setLv(dataList.getTryEvaluationImgDetailList());
                        setBottomButton();
                    }
                }

                @Override
                public void error() {

                }
            });
        }
        // The answer arrives asynchronously in successProduct, which drives the rest of the
        // screen.
        evaluateSubmissionP.getUserProductApplyList(productId);
    }

    //pos :0 微信  1.朋友圈
    private void shareT(final int pos) {
        // The loading dialog is built once and shown only if not already visible, so repeated taps
        // don't stack dialogs.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.loading))
                    .create();
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        // Downloading and writing the image run off the main thread; shareImageAndText continues
        // on this same worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is named from the current time in milliseconds plus ".png".
                    File file = ToImg4.saveFile(ToImg3.returnBitMap(shareImgURL),
                            String.valueOf(System.currentTimeMillis()) + ".png");
                    shareImageAndText(pos,file.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void shareweixin(File file) {
        Uri imageUri = FileProvider7.getUriForFile(this, file);
        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_img)));
    }

    private void shareweipyq(File file, String s) {
        Uri imageUri = FileProvider7.getUriForFile(this, file);
        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        shareIntent.putExtra("Kdescription", s);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_img)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the loading dialog first, then the key is handled as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs on the worker thread from shareT. The saved file path becomes the WXImageObject, and
     * the thumbnail is made by decoding the file, scaling it to 150x150 and cropping it in
     * bmpToByteArray. pos 0 selects a chat session, any other value the timeline. The dialog is
     * dismissed through runOnUiThread because this method is not on the main thread.
     */
    private void shareImageAndText(int pos, String uri) {
        api = WXAPIFactory.createWXAPI(this, Constants.wx_appid, false);
        WXImageObject imageObj = new WXImageObject();
        imageObj.setImagePath(uri);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObj;
        Bitmap            bmp      = BitmapFactory.decodeFile(uri);
        // createScaledBitmap forces exactly 150x150 whatever the aspect ratio, so the original can
        // be recycled right after.
        Bitmap            thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = pos == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        api.sendReq(req);
    }

    /**
     * Gives a transaction id made of the type followed by the current time in milliseconds, or
     * just the time when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Crops the top-left square whose side is the smaller of width and height, draws it onto an
     * RGB_565 bitmap and encodes it as JPEG at quality 100. Example: a 200x120 bitmap yields a
     * 120x120 image from its top-left corner; the 150x150 thumbnail stays 150x150. When
     * needRecycle is true the source bitmap is recycled after drawing.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int h, w;
        if (bmp.getHeight() > bmp.getWidth()) {
            h = bmp.getWidth();
            w = bmp.getWidth();
        } else {
            h = bmp.getHeight();
            w = bmp.getHeight();
        }
        Bitmap             result = Bitmap.createBitmap(h, w, Bitmap.Config.RGB_565);
        Canvas             canvas = new Canvas(result);
        Rect               rect   = new Rect(0, 0, h, w);
        canvas.drawBitmap(bmp, rect, rect, null);
        if (needRecycle)
            bmp.recycle();

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, output);
        result.recycle();

        byte[] data = output.toByteArray();

        try {
            output.close();
        } catch (Exception e) {
            h = bmp.getHeight();
            w = bmp.getHeight();
        }
        return data;
    }

    /**
     * POSTs productId with the stored token header to the image-detail endpoint and parses the
     * reply with Gson. On code 200 with a non-empty list, the first item gives the share image and
     * title. dataList stays null here, so the button offers a new application. Any other code
     * toasts the server's message, and a network failure toasts a generic error.
     */
    private void productMessage() {
        OkHttpUtils.post()
                   .url(Constants.getHttpLine(0) + getApplication().getString(R.string.gettryevaimgdetaillist))
                .addHeader("token", ShareUtils.getString(getApplication(), "token"))
                .addParams("productId", productId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ProductIntroduceActivity.this, R.string.network_anomaly, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProductIntroduceBean productIntroduceBean = new Gson().fromJson(response, ProductIntroduceBean.class);
                        if (productIntroduceBean.getCode() == 200) {
                            if ((productIntroduceBean.getData() != null) && (productIntroduceBean.getData().size() != 0)) {
                                setLv(productIntroduceBean.getData());
                                shareImgURL = productIntroduceBean.getData()
                                        .get(0)
                                        .getShareImgUrl();
                                setTitle(productIntroduceBean.getData()
                                        .get(0)
                                        .getTitle());
                                setBottomButton();
                            }
                        } else {
                            Toast.makeText(mContext, productIntroduceBean.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * A new adapter is installed on every call. Each row reuses its ImageView through the tag
     * holder, and Glide loads that item's introduction image into it.
     */
    private void setLv(List<TryEvaluationImgDetailList> tryEvaluationImgDetailList) {
        pi_lv = findViewById(R.id.pi_lv);
        pi_lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tryEvaluationImgDetailList == null ? 0 : tryEvaluationImgDetailList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                ViewHold viewHold = null;
                if (convertView == null) {
                    viewHold = new ViewHold();
                    convertView = View.inflate(ProductIntroduceActivity.this, R.layout.pi_img_item, null);
                    viewHold.imageView = convertView.findViewById(R.id.pi_img_item_img);
                    convertView.setTag(viewHold);
                } else {
                    viewHold = (ViewHold) convertView.getTag();
                }
                Glide.with(ProductIntroduceActivity.this)
                        .load(tryEvaluationImgDetailList.get(position)
                                .getIntroduceImgUrl())
                        .into(viewHold.imageView);
                return convertView;
            }

            class ViewHold {
                ImageView imageView;
            }
        });
    }

    private void setWebView() {
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(pi_wv, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .closeIndicator()
                .createAgentWeb()
                .ready()
                .go("http://192.168.109.40:8020/hello/0.0/TryEvaluationImgDetailList.html");
        agentWeb.getWebCreator()
                .getWebView()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        if (newProgress == 100) {
                            agentWeb.getJsAccessEntrace()
                                    .quickCallJs("setData", new Gson().toJson(dataList));
                        }
                    }
                });
        //设置 WebChromeClient
        agentWeb.getWebCreator()
                .getWebView()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                    }
                });
    }

    /**
     * A click opens EvaluateSubmissionActivity and then finishes this screen. With no application
     * it passes productId. Statuses 4, 5, 6 and 8 pass the entry plus type 100, and any other
     * status passes only the entry. The label follows the status, and statuses 1, 2, 5, 7 and 8
     * also get the jy_gray_radio background.
     */
    private void setBottomButton() {
        es_up.setVisibility(View.VISIBLE);
        es_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList == null) {
                    startActivity(new Intent(ProductIntroduceActivity.this, EvaluateSubmissionActivity.class).putExtra(
                            "productId",
                            productId + ""));
                } else if (dataList.getStatus() == 4 || dataList.getStatus() == 5 || dataList.getStatus() == 6 || dataList.getStatus() == 8) {
                    startActivity(new Intent(ProductIntroduceActivity.this, EvaluateSubmissionActivity.class).putExtra("type",
                            100)
                            .putExtra("data", dataList));
                } else {
                    startActivity(new Intent(ProductIntroduceActivity.this, EvaluateSubmissionActivity.class).putExtra(
                            "data",
                            dataList));
                }
                finish();
            }
        });
        if (dataList == null) {
            es_up.setText(R.string.application_evaluation);
        } else {
            switch (dataList.getStatus()) {
                case 1://审核中
                    es_up.setText(R.string.audit_in_progress);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    break;
                case 2://已通过
                    es_up.setText(R.string.audit_and_approval);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    break;
                case 3://未通过
                    es_up.setText(R.string.re_application);
                    break;
                case 4://已申领
                    es_up.setText(R.string.submit_evaluation);
                    // For status 4 a dialog also pops up: choice 0 opens the url through toTm, and
                    // any other choice runs the button's own click.
                    if (onTrialView == null) {
                        onTrialView = new OnTrialView(this, new OnTrialView.click() {
                            @Override
                            public void onCall(int ok) {
                                if (ok == 0) {
                                    toTm();
                                } else {
                                    es_up.callOnClick();
                                }
                            }
                        });
                    }
                    onTrialView.showDialog();
                    break;
                case 5://已审核
                    es_up.setText(R.string.assessment_completed);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    break;
                case 6:
                    es_up.setText(R.string.re_evaluation);
                    break;
                case 7:
                    es_up.setText(R.string.application_rejected);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    break;
                case 8:
                    es_up.setText(R.string.evaluation_submitted);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    break;
            }
        }
        // Checked last so it overrides any label set above and disables the button.
        if (isBlackList) {
            es_up.setText(R.string.evaluation_blacklist);
            es_up.setBackgroundResource(R.drawable.jy_gray_radio);
            es_up.setEnabled(false);
        }
    }

    private void toTm() {
        // An empty or null url only shows a toast; otherwise MarketP.openId2 handles the link.
        if (TextUtils.isEmpty(url))
            Toast.makeText(mContext, "跳转url为空", Toast.LENGTH_SHORT)
                    .show();
        else marketP.openId2(url);
    }

    @Override
    protected void onPause() {
        // Lifecycle calls reach the embedded web view only once an AgentWeb instance exists.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle()
                    .onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle()
                    .onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle()
                    .onDestroy();
        }
    }
}
