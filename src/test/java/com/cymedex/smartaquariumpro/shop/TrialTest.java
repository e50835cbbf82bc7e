/*
 * Drives the trial screens in Robolectric against the local vendor service. Each test signs a user
 * in through Shop and seeds the service's store tables (addresses, applications, blacklist). It
 * then opens ProductIntroduceActivity or EvaluateSubmissionActivity, clicks through them, and
 * checks what the service stored or which activity started next. The private helpers build the
 * questionnaire and lay out a question row, then answer it by picking the first option or typing
 * text. LocalService.idle() follows each step that makes a request, so replies reach the screen
 * before assertions run. application() writes records directly, so a test can pick any status.
 */
package com.cymedex.smartaquariumpro.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.evaluate.EvaluateSubmissionActivity;
import com.cymedex.smartaquariumpro.currency.evaluate.OnTrialListActivity;
import com.cymedex.smartaquariumpro.currency.evaluate.ProductIntroduceActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import vendorservice.VendorService;

/** Product trials: the product page, applying, evaluating with a picture, the records, sharing. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    /**
     * Opens the product page for product "1" and waits for the service's replies. The button text
     * and any dialog depend on the signed-in user's applications and blacklist entry, so a test
     * must seed those before calling this.
     */
    private static ProductIntroduceActivity productPage() throws Exception {
        ProductIntroduceActivity page = Robolectric.buildActivity(ProductIntroduceActivity.class, new Intent()
                .putExtra("productId", "1").putExtra("url", "https://shop.vendor.example/item/i3")).setup().get();
        LocalService.idle();
        return page;
    }

    /**
     * Idling after setup lets the questions and the user's address arrive before any row is laid
     * out or read.
     */
    private static EvaluateSubmissionActivity questionnaire(Intent intent) throws Exception {
        EvaluateSubmissionActivity questionnaire = Robolectric.buildActivity(EvaluateSubmissionActivity.class, intent).setup().get();
        LocalService.idle();
        return questionnaire;
    }

    /**
     * Shop.row measures and lays the question list out at 1080 by 5000 pixels, so the row at that
     * position is bound before it is read. A position with no holder yields null, and reading
     * itemView then throws a NullPointerException.
     */
    private static View question(Activity questionnaire, int position) {
        return Shop.row(questionnaire.findViewById(R.id.es_rv), position);
    }

    /**
     * Answers a choice question by clicking the text of the first option in its grid. In the first
     * test, these first options of questions 0 and 1 are what the stored JSON is expected to
     * contain.
     */
    private static void choose(Activity questionnaire, int position) {
        GridView options = question(questionnaire, position).findViewById(R.id.recycle_item_a_gv);
        options.getChildAt(0).findViewById(R.id.es_aitem_item_text).performClick();
    }

    /**
     * Types free text into the edit field of the text question at that position, focusing the
     * field first.
     */
    private static void write(Activity questionnaire, int position, String text) {
        EditText edit = question(questionnaire, position).findViewById(R.id.recycle_item_b_edit);
        edit.requestFocus();
        edit.setText(text);
    }

    /**
     * Writes an application for product 1 straight into the applications table under a fresh id,
     * with a before-survey of empty answers. It returns the stored JsonObject itself, so a test
     * can read fields the service later changes on it; the evaluation test reads status 8 from it
     * this way.
     */
    private static JsonObject application(String user, int status) {
        String id = LocalService.store().newId();
        JsonObject application = VendorService.obj("id", Integer.parseInt(id), "userid", user, "productId", 1,
                "status", status, "remark", "", "logistics", "SF1", "receiverDetail", "",
                "resultBeforeId", 1, "surveyResultBefore", VendorService.obj("id", 1, "resultJson", "[]"));
        LocalService.store().table("applications").put(id, application);
        return application;
    }

    /**
     * With a default address stored, the page lists two entries and offers to apply. Submitting
     * the answered questionnaire stores an application with status 1 whose answers and
     * receiverDetail hold the choices, the typed text and the receiver. It then opens the records
     * list.
     */
    @Test
    public void applyingFromTheProductPageStoresTheAnswers() throws Exception {
        String user = Shop.signIn();
        Shop.address(user, "张三", "1");
        ProductIntroduceActivity page = productPage();
        assertEquals(2, ((ListView) page.findViewById(R.id.pi_lv)).getAdapter().getCount());
        assertEquals("i3 智能传感插座免费试用", ((TextView) page.findViewById(R.id.title)).getText().toString());
        TextView apply = page.findViewById(R.id.es_up);
        assertEquals(page.getString(R.string.application_evaluation), apply.getText().toString());

        apply.performClick();
        assertTrue(page.isFinishing());
        // Robolectric's getNextStartedActivity removes the intent it returns, so it is read once
        // and passed straight to the questionnaire.
        EvaluateSubmissionActivity questionnaire = questionnaire(shadowOf(page).getNextStartedActivity());
        assertEquals("张三", ((TextView) questionnaire.findViewById(R.id.address_name)).getText().toString());
        choose(questionnaire, 0);
        choose(questionnaire, 1);
        write(questionnaire, 2, "想看水温");
        questionnaire.findViewById(R.id.es_up).performClick();
        LocalService.idle();

        // The test seeds no applications, so the only record in the table is the one just
        // submitted.
        JsonObject stored = LocalService.store().table("applications").values().iterator().next();
        assertEquals(1, stored.get("status").getAsInt());
        String answers = stored.getAsJsonObject("surveyResultBefore").get("resultJson").getAsString();
        assertTrue(answers, answers.contains("淡水缸") && answers.contains("灯") && answers.contains("想看水温"));
        assertTrue(stored.get("receiverDetail").getAsString().contains("张三"));
        assertEquals(OnTrialListActivity.class.getName(),
                shadowOf(questionnaire).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An application with status 3 makes the button offer re-applying. The questionnaire it opens
     * loads the product's three questions, and once the service has replied the latest dialog is
     * no longer showing.
     */
    @Test
    public void reApplyingAfterARefusalLoadsTheProductsQuestionnaire() throws Exception {
        application(Shop.signIn(), 3);
        ProductIntroduceActivity page = productPage();
        TextView reApply = page.findViewById(R.id.es_up);
        assertEquals(page.getString(R.string.re_application), reApply.getText().toString());

        reApply.performClick();
        EvaluateSubmissionActivity questionnaire = questionnaire(shadowOf(page).getNextStartedActivity());
        assertEquals(3, ((RecyclerView) questionnaire.findViewById(R.id.es_rv)).getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With only the first question answered, submitting shows the apply_edit_test1 toast. After
     * the second is answered, it shows apply_edit_test2, with the text question still blank.
     * Neither attempt stores anything, so the applications table stays empty.
     */
    @Test
    public void aMissingAnswerIsRefusedOnTheScreen() throws Exception {
        String user = Shop.signIn();
        Shop.address(user, "张三", "1");
        EvaluateSubmissionActivity questionnaire = questionnaire(new Intent().putExtra("productId", "1"));
        choose(questionnaire, 0);

        questionnaire.findViewById(R.id.es_up).performClick();
        assertEquals(questionnaire.getString(R.string.apply_edit_test1), ShadowToast.getTextOfLatestToast());
        choose(questionnaire, 1);
        questionnaire.findViewById(R.id.es_up).performClick();
        assertEquals(questionnaire.getString(R.string.apply_edit_test2), ShadowToast.getTextOfLatestToast());
        LocalService.idle();

        assertTrue(LocalService.store().table("applications").isEmpty());
    }

    /**
     * Status 4 labels the button for evaluation and leaves a dialog whose evaluate_tv starts the
     * questionnaire with type 100. Submitting the answers with an uploaded picture moves the
     * seeded application to status 8. Its surveyResultAfter then holds the text and the URL built
     * from the uploaded file's key.
     */
    @Test
    public void aReceivedProductIsEvaluatedWithAnUploadedPicture() throws Exception {
        JsonObject application = application(Shop.signIn(), 4);
        ProductIntroduceActivity page = productPage();
        assertEquals(page.getString(R.string.submit_evaluation), ((TextView) page.findViewById(R.id.es_up)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_tv).performClick();
        Intent evaluate = shadowOf(page).getNextStartedActivity();
        assertEquals(100, evaluate.getIntExtra("type", 0));

        EvaluateSubmissionActivity questionnaire = questionnaire(evaluate);
        choose(questionnaire, 0);
        write(questionnaire, 1, "很好用");
        RecyclerView pictures = question(questionnaire, 2).findViewById(R.id.recycle_item_c_rv);
        Shop.row(pictures, 0).findViewById(R.id.rl).performClick();
        // Both storage permissions are granted before the from-phone choice is clicked; that click
        // is what starts the pick request read back below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.from_phone_tv).performClick();
        // A 64 by 48 PNG is written to external storage so the returned URI points at a real file
        // when the screen reads and uploads it.
        File photo = new File(Environment.getExternalStorageDirectory(), "tank.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick request is answered with RESULT_OK and the photo's file URI as its data.
        Intent pick = shadowOf(questionnaire).getNextStartedActivityForResult().intent;
        shadowOf(questionnaire).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        questionnaire.findViewById(R.id.es_up).performClick();
        LocalService.idle();

        assertEquals(8, application.get("status").getAsInt());
        String answers = application.getAsJsonObject("surveyResultAfter").get("resultJson").getAsString();
        // The uploaded file is found by its evaluate/ key prefix in the files table. The stored
        // answers must contain the public URL made from that key.
        String key = LocalService.store().table("files").keySet().stream()
                .filter(k -> k.startsWith("evaluate/")).findFirst().get();
        assertTrue(answers, answers.contains("https://files.vendor.example/" + key) && answers.contains("很好用"));
    }

    /**
     * Applications with statuses 1, 4 and 5 are seeded. The all tab lists three, tab 1 lists two
     * and tab 2 lists one, so each tab filters by status. Clicking bt1 in row 1 starts an
     * evaluation with type 100.
     */
    @Test
    public void theRecordsTabsSplitTheApplicationsByStatus() throws Exception {
        String user = Shop.signIn();
        application(user, 1);
        application(user, 4);
        application(user, 5);
        ActivityController<OnTrialListActivity> controller = Robolectric.buildActivity(OnTrialListActivity.class).setup();
        OnTrialListActivity records = controller.get();
        LocalService.idle();
        ViewPager pager = records.findViewById(R.id.view_pager);
        RecyclerView all = Shop.tab(records, 0);
        assertEquals(3, all.getAdapter().getItemCount());

        Shop.row(all, 1).findViewById(R.id.bt1).performClick();
        assertEquals(100, shadowOf(records).getNextStartedActivity().getIntExtra("type", 0));
        for (int tab = 1; tab <= 2; tab++) {
            // Tasks due within the next second run before the switch. After setCurrentItem, idling
            // lets the newly shown page's request return before its list is counted.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            pager.setCurrentItem(tab);
            LocalService.idle();
            RecyclerView list = Shop.tab(records, tab);
            assertEquals(tab == 1 ? 2 : 1, list.getAdapter().getItemCount());
        }
        // The activity is taken through pause, stop and destroy so it finishes its lifecycle
        // within this test.
        controller.pause().stop().destroy();
    }

    /**
     * ll_right opens a share pop-up outside the activity's view tree, which is why Shop.inWindows
     * finds wx_py. The loop polls up to 3000 times at 10 ms, about 30 seconds, idling the main
     * looper each round until the outgoing intent appears. The intent must target the WeChat
     * package with scene 0 and an existing image file. If none arrives, toWeChat stays null and
     * the first assertion on it throws.
     */
    @Test
    public void sharingHandsThePictureToWeChat() throws Exception {
        Shop.signIn();
        ProductIntroduceActivity page = productPage();
        page.findViewById(R.id.ll_right).performClick();
        Shop.inWindows(R.id.wx_py).performClick();
        // Taken right after the click, this is the dialog shown while sharing is prepared. It must
        // be closed by the time the intent is sent.
        Dialog loading = ShadowDialog.getLatestDialog();
        Intent toWeChat = null;
        for (int i = 0; i < 3000 && toWeChat == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertFalse(loading.isShowing());
        // The served WeChat SDK sends its request to the WeChat app (not installed here).
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(new File(toWeChat.getStringExtra("_wximageobject_imagePath")).isFile());
    }

    /**
     * A blacklist entry keyed by the user id makes the page show the evaluation_blacklist text on
     * a disabled button.
     */
    @Test
    public void aBarredUserCannotApply() throws Exception {
        String user = Shop.signIn();
        LocalService.store().table("blacklist").put(user, new JsonObject());
        ProductIntroduceActivity page = productPage();

        TextView button = page.findViewById(R.id.es_up);
        assertEquals(page.getString(R.string.evaluation_blacklist), button.getText().toString());
        assertFalse(button.isEnabled());
    }
}
