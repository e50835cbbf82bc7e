/*
 * Shows a product questionnaire, either for a trial application or, when the intent's "type" is
 * 100, for the after-sales evaluation of an existing application, and submits the answers with a
 * delivery address. initView reads the intent extras and asks EvaluateSubmissionP for the survey.
 * success(GetProblemBean) fills in any stored answers and attaches the adapter. Sticky ESEvent
 * events open the photo picker or refresh the list, and picked images are added to the question
 * held in surveyQuestionList. On submit, up2 validates every question, uploads local images one at
 * a time through QiNiuUPImgP, and checkHaveAllImg calls shangchuan2 once every image has a URL.
 * shangchuan2 serializes the answers with Gson and picks the submit or update call.
 */
package com.cymedex.smartaquariumpro.currency.evaluate;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymedex.smartaquariumpro.BaseActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressBean;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListBean;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListDataIn;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressManageP;
import com.cymedex.smartaquariumpro.currency.QiNiuUPImgP;
import com.cymedex.smartaquariumpro.utils.BitmapUtil;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.FileProvider7;
import com.cymedex.smartaquariumpro.utils.GetPathFromUri;
import com.cymedex.smartaquariumpro.wdight.TipsView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 试用申请 ==提交评估
 */
public class EvaluateSubmissionActivity extends BaseActivity
        implements EvaluateSubmissionP.GetProblemIn, AddressListDataIn {

    /**
     * Request code given to EasyPermissions when takePhoto lacks the camera and storage
     * permissions.
     */
    private static final int REQUEST_CAMERA = 999;
    /**
     * Request code given to EasyPermissions when photoFromLocal lacks the storage permissions.
     */
    private static final int REQUEST_SAVE = 999;
    /**
     * Read from the intent extra "type". It defaults to 0, so a missing extra means the
     * application questionnaire.
     */
    private int type;//100--售后问卷 其他--申请问卷
    private RecyclerView es_rv;
    private QMUITipDialog tipDialog;
    private EvaluateSubmissionP evaluateSubmissionP;
    /**
     * Stays null until the survey loads, and up2 returns early while it is null. Its question list
     * is the one the adapter shows and the one answers are written into.
     */
    private GetProblemBean getProblemBean;
    private EvaluateSubmissionAdapter evaluateSubmissionAdapter;
    private String imgName;
    private QMUIBottomSheet photoSheet; // 拍照弹窗
    private View photoView;//拍照布局
    private TextView cancelTv;
    private TextView takePhotoTv;
    private TextView fromPhoneTv;
    /**
     * The question that is currently receiving a photo. It is set by an ESEvent of type 0, and
     * onActivityResult appends the picked or captured image path to its imgPach.
     */
    private GetProblemBean.Data.SurveyQuestionList surveyQuestionList;
    private final int REQUEST_CODE_LOCAL = 4;
    private final int REQUEST_CODE_CAMERA = 2;
    private final int CROP = 3;
    private int PERMISSION_TYPE = -22;
    private int PERMISSION_TEL = -33;
    private int PERMISSION_PHOTO = -44;
    private int PERMISSION_CAMERA = -55;
    /**
     * Matched in onActivityResult to tell a gallery pick apart from a camera capture.
     */
    private int REQUEST_CODE_PICK = 101;//打开相册
    private File imageFile;
    private String picturePath;
    private QiNiuUPImgP qiNiuUPImgP;
    /**
     * Captured from getProblemBean when submitting. Validation, image-upload bookkeeping and
     * answer building all work on this same list.
     */
    private List<GetProblemBean.Data.SurveyQuestionList> surveyQuestionLists;
    private Intent intent;
    private String productId;
    /**
     * address_ts is the placeholder shown when no address is chosen. The other three show the
     * chosen receiver, phone and full address inside address_content.
     */
    private TextView address_ts, address_name, address_phone, address_text;
    /**
     * Set from the stored receiver JSON, from the default address in the address list, or from the
     * AddressListActivity result. onStart clears it when that address was deleted, and shangchuan2
     * sends it as JSON.
     */
    private AddressBean selectedAddress; //选中的地址
    private AddressManageP addressManageP;
    private View address_content;
    private View address_rl;
    private StopView stop_v;
    private TextView es_up;
    /**
     * The earlier application passed as the intent extra "data". When it is null, this screen is a
     * brand-new application.
     */
    private GetUserApplyListBean.Data.PageVo.DataList dataList; //续评用
    /**
     * Stored answers parsed from the earlier result JSON. When non-null, success fills them into
     * the loaded questions before the adapter is built.
     */
    private List<UpAnswerBean> upAnswerBeans;
    private TipsView tipsView;
    /**
     * Makes the tip dialog a one-time check, done on the first onResume only.
     */
    private boolean showTips = true;

    /**
     * The layout is set by initView through setContentView rather than through this value.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * When the shared deleted-address ids contain the selected address id, the selection is
     * dropped and the placeholder is shown again. The shared value is cleared after a single
     * check, so it is acted on only once, and only while an address is selected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(Constants.delAddressId) && selectedAddress != null) {
            if (Constants.delAddressId.contains("" + selectedAddress.getId())) {
                selectedAddress = null;
                address_ts.setVisibility(View.VISIBLE);
                address_content.setVisibility(View.GONE);
            }
            Constants.delAddressId = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but showTips acts only the first time.
        showTips();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_es);
        // Registering here delivers any sticky ESEvent that was already posted, so the views and
        // fields used by onGetStickyEvent must exist before an event of type -1 needs the adapter.
        EventBus.getDefault().register(this);
        setTitle(getString(R.string.apply_for_probation));
        leftVisible(R.drawable.back_black);
        setStatusBar(Color.WHITE, true);
        type = getIntent().getIntExtra("type", 0);
        productId = getIntent().getStringExtra("productId");

        address_ts = findViewById(R.id.address_ts);
        address_content = findViewById(R.id.address_content);
        address_name = findViewById(R.id.address_name);
        address_phone = findViewById(R.id.address_phone);
        address_text = findViewById(R.id.address_text);
        es_up = findViewById(R.id.es_up);
        address_rl = findViewById(R.id.address_rl);
        stop_v = findViewById(R.id.stop_v);
        if (evaluateSubmissionP == null) {
            evaluateSubmissionP = new EvaluateSubmissionP(this);
        }

        // Read before the survey request because the product id, the survey kind and the stored
        // answers all depend on it.
        dataList = (GetUserApplyListBean.Data.PageVo.DataList) getIntent().getSerializableExtra("data");

        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.loading)).create();
        }
        // The loading dialog stays up until success(GetProblemBean) dismisses it.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        // After-sales mode dereferences dataList without a check, so type 100 requires the "data"
        // extra. It asks for survey kind "2", while the application path below asks for kind "1".
        if (type == 100) {
            //售后
            evaluateSubmissionP.getSurveyByProidType("2", "" + dataList.getProductId());
            evaluateSubmissionP.setGetProblemIn(this);
            address_rl.setVisibility(View.GONE);//续评隐藏地址
            // Only statuses 5, 6 and 8 have an after-sales result whose answers are echoed. Other
            // statuses show the survey empty.
            if (dataList.getStatus() == 5 || dataList.getStatus() == 6 || dataList.getStatus() == 8) {
                //获取问卷答案
                upAnswerBeans = new Gson().fromJson(dataList.getSurveyResultAfter().getResultJson(), new TypeToken<List<UpAnswerBean>>() {
                }.getType());
            }
        } else {
            // A new application uses the productId extra. An existing one uses its own product id
            // and echoes the answers it submitted before.
            evaluateSubmissionP.getSurveyByProidType("1", dataList == null ? productId : "" + dataList.getProductId());
            evaluateSubmissionP.setGetProblemIn(this);

            if (dataList != null) {
                //获取问卷答案
                upAnswerBeans = new Gson().fromJson(dataList.getSurveyResultBefore().getResultJson(), new TypeToken<List<UpAnswerBean>>() {
                }.getType());
            }
        }
        showDataToView();
        setRy();
        if (addressManageP == null){
            addressManageP = new AddressManageP(this);
            addressManageP.setAddressListDataIn(this);
        }
        // Only a new application loads the address list for a default address. An existing
        // application restores its address from receiverDetail in showDataToView.
        if (type != 100) {
            if (dataList == null) {
                addressManageP.getUserAddressList();
            }
        }
    }

    /**
     * The tip is shown for a new application, for after-sales with status 4, or for status 6. The
     * first clause short-circuits, so only a new application reaches here with dataList null. For
     * example, type 100 with status 4 shows apply_test2, while type 0 with status 6 shows
     * apply_test1.
     */
    private void showTips(){
        if (showTips){
            showTips = false;
            String content = null;
            //新申请、待提交评测1 或 待提交评测2 时需要提示
            if ((type != 100 && dataList == null) || (type == 100 && dataList.getStatus() == 4) || dataList.getStatus() == 6) {
                if (type == 100){
                    content = getString(R.string.apply_test2);
                }else {
                    content = getString(R.string.apply_test1);
                }
                tipsView = new TipsView(this,content);
                tipsView.showDialog();
            }
        }
    }

    //将数据显示在界面上
    private void showDataToView() {
        if (dataList != null) {
            // receiverDetail holds the address as JSON. If it parses to null, the placeholder
            // stays visible.
            selectedAddress = new Gson().fromJson(dataList.getReceiverDetail(),AddressBean.class);
            if (selectedAddress != null) {
                address_ts.setVisibility(View.GONE);
                address_content.setVisibility(View.VISIBLE);
                address_name.setText(selectedAddress.getReceiver());
                address_phone.setText(selectedAddress.getPhone());
                address_text.setText(selectedAddress.getAreaAddress()+" "+selectedAddress.getAddress());
            }
            switch (dataList.getStatus()){
                case 1:
                    //申请中
                    es_up.setText(R.string.audit_in_progress);
                    es_up.setEnabled(false);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    stop_v.stop(true);
                    break;
                case 2:
                    //申请通过
                    es_up.setText(R.string.audit_and_approval);
                    es_up.setEnabled(false);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    stop_v.stop(true);
                    break;
                case 3:
                    //申请拒绝
                    es_up.setText(R.string.re_application);
                    break;
                case 4:
                    //待提交评测1
                    es_up.setText(R.string.submit_evaluation);
                    break;
                case 5:
                    es_up.setText(R.string.assessment_completed);
                    es_up.setEnabled(false);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    stop_v.stop(true);
                    break;
                case 6:
                    //待提交评测2
                    es_up.setText(R.string.re_evaluation);
                    break;
                case 7:
                    es_up.setText(R.string.application_rejected);
                    es_up.setEnabled(false);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    stop_v.stop(true);
                    break;
                case 8:
                    es_up.setText(R.string.evaluation_submitted);
                    es_up.setEnabled(false);
                    es_up.setBackgroundResource(R.drawable.jy_gray_radio);
                    stop_v.stop(true);
                    break;
            }
        }else {
            es_up.setText(R.string.application_evaluation);
        }
    }

    /**
     * The selection comes back in onActivityResult under request code 1777 with result code 174.
     */
    public void address(View view) {
        readyGoForResult(AddressListActivity.class, 1777);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back re-enables submitting and closes any loading dialog, so a pending
        // submission does not leave the screen locked.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            en = true;
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Guards against repeated submissions. up2 clears it, and it is set back on a validation
     * failure, on an upload error, at the end of shangchuan2, and on the back key.
     */
    boolean en = true;

    /**
     * Validates every question, then either sends the answers at once or first resolves every
     * image to a URL. Each failed check shows a toast, restores en, dismisses the dialog and
     * stops.
     */
    public void up2(View view) {
        if (!en) {
            return;
        }
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getString(R.string.submission_in_progress)).create();
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        en = false;
        if (getProblemBean == null) {
            return;
        }
        // Clearing imgUrls resets the upload bookkeeping. checkHaveAllImg compares URL counts with
        // path counts, so URLs left over from an earlier attempt would trigger submission too
        // early.
        surveyQuestionLists = getProblemBean.getData().getSurveyQuestionList();
        for (int i1 = 0; i1 < surveyQuestionLists.size(); i1++) {
            surveyQuestionLists.get(i1).setImgUrls(null);
        }
        for (int i = 0; i < surveyQuestionLists.size(); i++) {
            GetProblemBean.Data.SurveyQuestionList list = surveyQuestionLists.get(i);
            // Types 0 and 1 need at least one selected option, type 2 needs non-empty text, and
            // type 3 needs at least one image and no fewer than imgMin. For example, with imgMin 3
            // and two images, the toast reads apply_edit_test4 + "3" + apply_edit_test5.
            if (list.getType() == 0 || list.getType() == 1) {
                boolean canNext = false;
                for (int i4 = 0; i4 < list.getSurveySelectAnswers().size(); i4++) {
                    GetProblemBean.Data.SurveyQuestionList.SurveySelectAnswers choice = list.getSurveySelectAnswers().get(i4);
                    if (choice.isSelect()) {
                        canNext = true;
                        break;
                    }
                }
                if (!canNext) {
                    Toast.makeText(mContext, R.string.apply_edit_test1, Toast.LENGTH_SHORT).show();
                    en = true;
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    return;
                }
            } else if (list.getType() == 2) {
                if (TextUtils.isEmpty(list.getContent())) {
                    Toast.makeText(mContext, R.string.apply_edit_test2, Toast.LENGTH_SHORT).show();
                    en = true;
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    return;
                }
            } else if (list.getType() == 3) {
                if (list.getImgPach() == null || list.getImgPach().size() == 0) {
                    Toast.makeText(mContext, R.string.apply_edit_test3, Toast.LENGTH_SHORT).show();
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    en = true;
                    return;
                } else {
                    if (list.getImgPach().size() < list.getImgMin()) {
                        Toast.makeText(mContext, getString(R.string.apply_edit_test4) + list.getImgMin() +getString(R.string.apply_edit_test5), Toast.LENGTH_SHORT).show();
                        en = true;
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        return;
                    }
                }
            }
        }
        // An address is required except in after-sales mode.
        if (selectedAddress == null && type != 100) {
            Toast.makeText(mContext, R.string.apply_edit_test6, Toast.LENGTH_SHORT).show();
            en = true;
            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            return;
        }
        // canNext2 becomes true as soon as any image question exists. Submission is then left to
        // checkHaveAllImg, which runs after each image is resolved.
        boolean canNext2 = false;
        for (int i = 0; i < surveyQuestionLists.size(); i++) {
            GetProblemBean.Data.SurveyQuestionList list = surveyQuestionLists.get(i);
            if (list.getType() == 3) {
                canNext2 = true;
                for (int i1 = 0; i1 < list.getImgPach().size(); i1++) {
                    if (qiNiuUPImgP == null) {
                        qiNiuUPImgP = new QiNiuUPImgP(this);
                    }
                    String img = list.getImgPach().get(i1);
                    // A path containing "http" in any of these letter cases counts as already
                    // uploaded, such as URLs echoed by fillAnswer. It is recorded directly and is
                    // not uploaded again.
                    if (img.contains("http") || img.contains("https") || img.contains("HTTP")
                            || img.contains("HTTPS") || img.contains("Http") || img.contains("Https")) {
                        imgPToImgU2(list.getId(), img, img);
                        checkHaveAllImg();
                    } else {
                        // Local files are uploaded with the question id. success passes that id
                        // back along with the original path and the returned URL, so imgPToImgU2
                        // can find the question.
                        qiNiuUPImgP.upImg(list.getId(), new File(img), img, null);
                        qiNiuUPImgP.setUploadManager(new QiNiuUPImgP.UpImgReturn() {
                            @Override
                            public void success(int id, String qn, String img) {
                                imgPToImgU2(id, qn, img);
                                checkHaveAllImg();
                            }

                            @Override
                            public void error(String msg) {
                                // An upload error only unlocks the screen. Nothing is submitted,
                                // and the next up2 call resets every question's imgUrls and starts
                                // over.
                                en = true;
                                if (tipDialog != null) {
                                    tipDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        }
        // Without image questions, nothing is waiting on uploads, so the answers are sent at once.
        if (!canNext2) {
            shangchuan2();
        }
    }

    //多张图片需要一个个上传，每完成一个上传图片就需要判断所有图片是否上传完毕
    //上传完毕 再去上传其他参数
    private void shangchuan2() {
        // A local list, separate from the field used for echoing stored answers.
        List<UpAnswerBean> upAnswerBeans = new ArrayList<>();
        for (int i = 0; i < surveyQuestionLists.size(); i++) {
            GetProblemBean.Data.SurveyQuestionList list = surveyQuestionLists.get(i);
            if (list.getType() == 0 || list.getType() == 1) {
                UpAnswerBean upAnswerBean = new UpAnswerBean();
                upAnswerBean.setId(list.getId());
                List choice = new ArrayList();
                for (int i2 = 0; i2 < list.getSurveySelectAnswers().size(); i2++) {
                    GetProblemBean.Data.SurveyQuestionList.SurveySelectAnswers choice1 = list.getSurveySelectAnswers().get(i2);
                    // For type 0 (single choice), only the first selected option is kept because
                    // of the break. For type 1, every selected option is kept. Each is stored as
                    // an UpAnswerBean holding the option id and title.
                    if (list.getType() == 0) {
                        if (choice1.isSelect()) {
                            choice.add(new UpAnswerBean(choice1.getId(), choice1.getTitle()));
                            break;
                        }
                    } else if (list.getType() == 1) {
                        if (choice1.isSelect()) {
                            choice.add(new UpAnswerBean(choice1.getId(), choice1.getTitle()));
                        }
                    }
                }
                upAnswerBean.setAnswer(choice);
                upAnswerBean.setTitle(list.getTitle());
                upAnswerBean.setType(list.getType());
                upAnswerBeans.add(upAnswerBean);
            } else if (list.getType() == 2) {
                UpAnswerBean upAnswerBean = new UpAnswerBean();
                upAnswerBean.setId(list.getId());
                List choice = new ArrayList();
                // A text answer is sent as a one-element list.
                choice.add(list.getContent());
                upAnswerBean.setAnswer(choice);
                upAnswerBean.setType(list.getType());
                upAnswerBean.setTitle(list.getTitle());
                upAnswerBeans.add(upAnswerBean);
            } else if (list.getType() == 3) {
                UpAnswerBean upAnswerBean = new UpAnswerBean();
                upAnswerBean.setId(list.getId());
                List choice = new ArrayList();
                // Image answers are the uploaded URLs in the order their uploads finished, which
                // may differ from the order in imgPach.
                for (int i2 = 0; i2 < list.getImgUrls().size(); i2++) {
                    choice.add(list.getImgUrls().get(i2));
                }
                upAnswerBean.setAnswer(choice);
                upAnswerBean.setType(list.getType());
                upAnswerBean.setTitle(list.getTitle());
                upAnswerBeans.add(upAnswerBean);
            }
        }
        // A new application sends the product, the address and the survey id. An existing
        // application sends an update with its status, record id and resultBeforeId. After-sales
        // sends an empty address: status 4 creates a result, and status 6 updates the one named by
        // resultAfterId. Any other after-sales status sends nothing.
        if (type != 100 && dataList == null) {
            evaluateSubmissionP.submitSurveyResult(productId, new Gson().toJson(selectedAddress), getProblemBean.getData().getId() + "",
                    new Gson().toJson(upAnswerBeans));
        } else if (type != 100 && dataList != null) {
            evaluateSubmissionP.upDateSurveyResult(dataList.getStatus() + "", dataList.getId() + "", new Gson().toJson(selectedAddress),
                     new Gson().toJson(upAnswerBeans), dataList.getResultBeforeId()+"");
        } else if (type == 100 && dataList.getStatus() == 4) {
            evaluateSubmissionP.submitSurveyResult(dataList.getProductId()+"", "", getProblemBean.getData().getId() +"",
                    new Gson().toJson(upAnswerBeans));
        } else if (type == 100 && dataList.getStatus() == 6) {
            evaluateSubmissionP.upDateSurveyResult2(dataList.getStatus()+"", dataList.getId()+"", "",
                    new Gson().toJson(upAnswerBeans), dataList.getResultAfterId()+"");
        }
        // The screen is unlocked right after the call is issued.
        en = true;
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * Submits only when every image question has exactly as many URLs as paths. For example, with
     * two paths and one finished upload, the counts are 1 against 2 and it waits. When the second
     * upload succeeds, the counts are 2 against 2 and shangchuan2 runs.
     */
    private void checkHaveAllImg() {
        boolean canNext = true;
        for (int i = 0; i < surveyQuestionLists.size(); i++) {
            GetProblemBean.Data.SurveyQuestionList list = surveyQuestionLists.get(i);
            if (list.getType() == 3) {
                // A null imgUrls means that question has no resolved image yet.
                if (list.getImgUrls() == null || list.getImgPach() == null || list.getImgUrls().size() != list.getImgPach().size()) {
                    canNext = false;
                }
            }
        }
        if (canNext) {
            shangchuan2();
        }
    }

    /**
     * Finds the image question with this id whose paths include qn, and appends img as its URL.
     * For a remote image, qn and img are the same string. Only the first match is used, but each
     * call appends exactly one URL, so the count still rises once per image even when a path
     * repeats.
     */
    private void imgPToImgU2(int id, String qn, String img) {
        for (int i = 0; i < surveyQuestionLists.size(); i++) {
            if (surveyQuestionLists.get(i).getType() == 3) {
                GetProblemBean.Data.SurveyQuestionList list = surveyQuestionLists.get(i);
                for (int i1 = 0; i1 < list.getImgPach().size(); i1++) {
                    if (list.getImgPach().get(i1).equals(qn) && list.getId() == id) {
                        if (list.getImgUrls() == null) {
                            list.setImgUrls(new ArrayList<String>());
                        }
                        list.getImgUrls().add(img);
                        return;
                    }
                }
            }
        }
    }

    // EventBus && Sticky 粘性分发
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(ESEvent event) {
        if (event.getType() == 0) {
            surveyQuestionList = event.getSurveyQuestionList();
            //图片上传
            if (photoSheet == null) {
                photoSheet = new QMUIBottomSheet(this);
                photoView = LayoutInflater.from(this).inflate(R.layout.photo, null);
                cancelTv = photoView.findViewById(R.id.cancel_tv);
                takePhotoTv = photoView.findViewById(R.id.take_photo_tv);
                fromPhoneTv = photoView.findViewById(R.id.from_phone_tv);
                photoSheet.addContentView(photoView);
            }
            photoSheet.show();
            // The listeners are bound again on each show. They only read fields, so rebinding does
            // not change what they do.
            setListener();
        } else if (event.getType() == -1) {
            evaluateSubmissionAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 切记注销
        EventBus.getDefault().unregister(this);
        if (photoSheet != null) {
            photoSheet = null;
        }
    }

    //列表不可单独滚动
    private void setRy() {
        es_rv = (RecyclerView) findViewById(R.id.es_rv);
        // With canScrollVertically returning false, the RecyclerView never handles vertical
        // scrolling itself. The adapter is attached later, in success.
        es_rv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;  //重写这里
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Each option dismisses the sheet before acting. The chosen image goes to the question stored
     * in surveyQuestionList.
     */
    private void setListener() {
        //拍照
        takePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSheet.dismiss();
                takePhoto();
            }
        });
        //取消
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSheet.dismiss();
            }
        });
        //从相册选择
        fromPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSheet.dismiss();
                photoFromLocal();
            }
        });
    }

    /**
     * Capturing needs the camera plus storage access, because the photo is written to external
     * storage.
     */
    String[] camera = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    String[] save = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Opens the system picker limited to openable images. It uses ACTION_OPEN_DOCUMENT on KitKat
     * and later and ACTION_GET_CONTENT before that. Without storage permission, it asks for
     * permission instead and opens nothing.
     */
    private void photoFromLocal() {
        if (EasyPermissions.hasPermissions(this, save)) {
            Intent intent2 = new Intent();
            intent2.addCategory(Intent.CATEGORY_OPENABLE);
            intent2.setType("image/*");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent2.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent2.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            startActivityForResult(intent2, REQUEST_CODE_PICK);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_sp), REQUEST_SAVE, save);
        }
    }

    private void takePhoto() {
        if (EasyPermissions.hasPermissions(this, camera)) {
            // The file name is kept in a field because the camera returns no path:
            // onActivityResult rebuilds the same path from imgName.
            imgName = System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //通过FileProvider7获取拍照保存文件的Uri
            Uri imgUri = FileProvider7.getUriForFile(this, new File(Environment.getExternalStorageDirectory().getPath() + "/" + imgName));
            // EXTRA_OUTPUT tells the camera app to write the full image to this Uri rather than
            // return a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.need_spandcamera), REQUEST_CAMERA, camera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 处理结果
         */
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK) {//打开相册的requestCode
                if (data == null) {
                    return;
                }
                //压缩
                String pathResult = BitmapUtil.compressImageUpload(GetPathFromUri.getPath(this, data.getData()));
                //展示
                if (surveyQuestionList.getImgPach() == null) {
                    surveyQuestionList.setImgPach(new ArrayList<String>());
                }
                surveyQuestionList.getImgPach().add(pathResult);
                evaluateSubmissionAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // Rebuilds the path given to the camera from imgName and compresses the captured
                // file.
                String pathResult = BitmapUtil.compressImageUpload(Environment.getExternalStorageDirectory().getPath() + "/" + imgName);
                //展示
                if (surveyQuestionList.getImgPach() == null) {
                    surveyQuestionList.setImgPach(new ArrayList<String>());
                }
                surveyQuestionList.getImgPach().add(pathResult);
                evaluateSubmissionAdapter.notifyDataSetChanged();
            } else if (requestCode == 16061) {
                if (requestCode == 999) {
                    takePhoto();
                } else if (requestCode == 999) {
                    photoFromLocal();
                }
            }
        }else if (resultCode == 174){
            if (requestCode == 1777){
                selectedAddress =(AddressBean) data.getSerializableExtra("data");
                if (selectedAddress == null){
                    address_ts.setVisibility(View.VISIBLE);
                    address_content.setVisibility(View.GONE);
                }else {
                    address_ts.setVisibility(View.GONE);
                    address_content.setVisibility(View.VISIBLE);
                    address_name.setText(selectedAddress.getReceiver());
                    address_phone.setText(selectedAddress.getPhone());
                    address_text.setText(selectedAddress.getAreaAddress()+" "+selectedAddress.getAddress());
                }
            }
        }
    }

    @Override
    public void success(GetProblemBean getProblemBean) {
        if (getProblemBean == null) {
            readyGo(OnTrialListActivity.class);
            finish();
        } else {
            this.getProblemBean = getProblemBean;
            //回显已提交的问卷答案
            if (upAnswerBeans != null) {
                fillAnswer();
            }
            evaluateSubmissionAdapter = new EvaluateSubmissionAdapter(this, getProblemBean.getData().getSurveyQuestionList());
            es_rv.setAdapter(evaluateSubmissionAdapter);
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    //填充已提交的问卷答案
    private void fillAnswer() {
        // Questions are indexed by id, so answers follow the question id rather than the list
        // position. Answers to questions no longer in the survey are skipped.
        HashMap<Integer, GetProblemBean.Data.SurveyQuestionList> lists = new HashMap<>();
        for (int i22 = 0; i22 < getProblemBean.getData().getSurveyQuestionList().size(); i22++) {
            GetProblemBean.Data.SurveyQuestionList sq = getProblemBean.getData().getSurveyQuestionList().get(i22);
            lists.put(sq.getId(), sq);
        }
        for (int i = 0; i < upAnswerBeans.size(); i++) {
            UpAnswerBean upAnswerBean = upAnswerBeans.get(i);
            GetProblemBean.Data.SurveyQuestionList sq = lists.get(upAnswerBean.getId());
            if (sq != null) {
                switch (sq.getType()) {
                    case 0:
                    case 1:
                        List<UpAnswerBean> upAnswerBeanList = upAnswerBean.getAnswer();
                        HashMap<String, GetProblemBean.Data.SurveyQuestionList.SurveySelectAnswers> s1 = new HashMap<>();
                        for (int i1 = 0; i1 < sq.getSurveySelectAnswers().size(); i1++) {
                            GetProblemBean.Data.SurveyQuestionList.SurveySelectAnswers s = sq.getSurveySelectAnswers().get(i1);
                            s1.put(s.getId() + "", s);
                        }
                        for (int i2 = 0; i2 < upAnswerBeanList.size(); i2++) {
                            // The stored answer list is untyped, so each element is rebuilt as an
                            // UpAnswerBean through a JSON round trip before its id is read.
                            // intValue gives the same key form as the option ids, for example 5.
                            upAnswerBeanList.set(i2, new Gson().fromJson(new Gson().toJson(upAnswerBeanList.get(i2)), UpAnswerBean.class));
                            GetProblemBean.Data.SurveyQuestionList.SurveySelectAnswers s2 = s1.get(upAnswerBeanList.get(i2).getId().intValue() + "");
                            if (s2 != null) {
                                s2.setSelect(true);
                                // A single-choice question stops after its first matched option,
                                // which keeps at most one option selected.
                                if (sq.getType() == 0) {
                                    break;
                                }
                            }
                        }
                        break;
                    case 2:
                        sq.setContent((String) upAnswerBean.getAnswer().get(0));
                        break;
                    case 3:
                        // Stored image answers are URLs. Used as paths, they are recognized by up2
                        // as remote and are not uploaded again.
                        sq.setImgPach(upAnswerBean.getAnswer());
                        break;
                }
            }
        }
    }

    @Override
    public void success(AddressListBean bean) {
        for (int i = 0; i < bean.getData().size(); i++) {
            if (bean.getData().get(i).getDefaultFlag().equals("1")){
                selectedAddress = bean.getData().get(i);
                address_ts.setVisibility(View.GONE);
                address_content.setVisibility(View.VISIBLE);
                address_name.setText(selectedAddress.getReceiver());
                address_phone.setText(selectedAddress.getPhone());
                address_text.setText(selectedAddress.getAreaAddress()+" "+selectedAddress.getAddress());
            }
        }
    }
}
