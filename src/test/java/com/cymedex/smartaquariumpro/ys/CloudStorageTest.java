/*
 * Tests buying cloud storage for camera 123456789. A plan is chosen in
 * CloubServericePayListActivity, which submits an order to LocalService's ys_orders table and
 * opens PayActivity. YsOrderListActivity lists orders in tabs and can cancel them. Orders are read
 * straight from the table as JsonObjects keyed by order id, with orderStatus 0 while unpaid and 2
 * after a cancel. submitOrder builds the plan list directly from an intent without live view, and
 * returns the order id handed to PayActivity.
 */
package com.cymedex.smartaquariumpro.ys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.pay.PayActivity;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.videogo.openapi.EZCloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Cloud storage for a camera: plans, an order, paying it, the orders by status. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {

    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        dart = Ez.signedIn();
        // The camera is added to the account and its code stored, so openCamera reaches live view
        // without a dialog.
        EZCloudStandIn.addCamera("123456789", "ABCDEF", "C6H").account = EZCloudStandIn.ADDED_HERE;
        ShareUtils.put(RuntimeEnvironment.getApplication(), "123456789", "ABCDEF");
    }

    /**
     * Orders in LocalService's ys_orders table, keyed by the orderId extra PayActivity receives.
     */
    private static Map<String, JsonObject> orders() {
        return LocalService.store().table("ys_orders");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void planIsOrderedAndWeChatPayLeavesItUnpaid() throws Exception {
        Ez.dartCalls(dart, "openCamera", Collections.singletonMap("device_serial", "123456789"));
        CameraPlayActivity play = Ez.next(MainActivity.mainActivity, CameraPlayActivity.class);
        Ez.clickText(play.getWindow().getDecorView(), "云存储");
        CloubServericePayListActivity plans = Ez.next(play, CloubServericePayListActivity.class);
        ListView list = plans.findViewById(R.id.cl_lv);
        // The list has two plans. Before any pick, the price shows the first one, 19.9.
        Ez.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("¥ 19.9", text(plans, R.id.price));

        // Position 1 picks the second plan: the label shows 30 days, and the order gets cloudType
        // 30d-month and price 49.9.
        list.performItemClick(null, 1, 0);
        assertEquals("已选 30 天", text(plans, R.id.cloubser_t1));
        Ez.clickText(plans.getWindow().getDecorView(), "立即购买");
        // Buying submits the order and finishes the plan list. PayActivity is its next started
        // activity.
        Ez.await(plans::isFinishing);
        PayActivity pay = Ez.next(plans, PayActivity.class);

        JsonObject order = orders().get(pay.getIntent().getStringExtra("orderId"));
        assertEquals("30d-month", order.get("cloudType").getAsString());
        assertEquals("¥ 49.9", text(pay, R.id.pay_price));
        pay.findViewById(R.id.pay).performClick();
        // With no WeChat installed, paying only shows 请先安装微信, and the order stays at orderStatus
        // 0.
        Ez.await(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order.get("orderStatus").getAsInt());
    }

    /** An unpaid order of the signed-in user, as the plan list submits it; returns its id. */
    private static String submitOrder(String cloudType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloubServericePayListActivity.class)
                .putExtra("deviceSerial", "123456789");
        CloubServericePayListActivity plans = Robolectric.buildActivity(CloubServericePayListActivity.class, intent).setup().get();
        ListView list = plans.findViewById(R.id.cl_lv);
        Ez.await(() -> list.getAdapter() != null);
        // Only two plans are told apart: 7d-month picks position 0, and any other type picks
        // position 1.
        list.performItemClick(null, cloudType.equals("7d-month") ? 0 : 1, 0);
        Ez.clickText(plans.getWindow().getDecorView(), "立即购买");
        Ez.await(plans::isFinishing);
        // The activity was built here, not started, so its next started intent is read from its
        // own shadow.
        return org.robolectric.Shadows.shadowOf(plans).getNextStartedActivity().getStringExtra("orderId");
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        String id = submitOrder("7d-month");
        // Builds PayActivity with the order id and price 19.9 as extras, matching the 7-day plan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", id).putExtra("price", 19.9);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        // ali_ll selects Alipay. Paying then shows 支付失败, and the order stays at orderStatus 0.
        pay.findViewById(R.id.ali_ll).performClick();
        pay.findViewById(R.id.pay).performClick();

        Ez.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, orders().get(id).get("orderStatus").getAsInt());
    }

    /**
     * Takes the list from the resumed fragment that reports itself visible; if several match, the
     * last one wins. It is measured and laid out at 1080×1920 so findViewHolderForAdapterPosition
     * has holders to return.
     */
    private static RecyclerView shownList(YsOrderListActivity activity) {
        RecyclerView list = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getUserVisibleHint()) list = f.getView().findViewById(R.id.ontriallist_rv);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedByStatusAndOneIsCancelled() throws Exception {
        // Two orders, the 7-day one first. The list puts the newer 30-day order at position 0.
        String older = submitOrder("7d-month");
        String newer = submitOrder("30d-month");
        YsOrderListActivity activity = Robolectric.buildActivity(YsOrderListActivity.class).setup().get();
        Ez.await(() -> shownList(activity).getAdapter().getItemCount() == 2);
        RecyclerView all = shownList(activity);
        assertEquals("30天循环存储 月卡", row(all, 0, R.id.title));
        assertEquals("未付款", row(all, 0, R.id.type));

        // The end button on row 1 cancels the older order; the table shows orderStatus 2 and the
        // row shows 用户取消.
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.end).performClick();
        Ez.await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, orders().get(older).get("orderStatus").getAsInt());
        Ez.await(() -> "用户取消".equals(row(shownList(activity), 1, R.id.type)));
        // After the cancel, the row's ll is hidden.
        assertEquals(View.GONE, shownList(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll).getVisibility());

        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        Ez.await(() -> shownList(activity).getAdapter().getItemCount() == 1);
        assertEquals("¥ 49.9", row(shownList(activity), 0, R.id.price));

        // Paying from that row opens PayActivity for the newer order's id.
        shownList(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pay).performClick();
        PayActivity pay = Ez.next(activity, PayActivity.class);
        assertEquals(newer, pay.getIntent().getStringExtra("orderId"));
    }

    @Test
    public void leavingBeforeTheCancelIsAnsweredStillCancels() throws Exception {
        String order = submitOrder("7d-month");
        ActivityController<YsOrderListActivity> controller = Robolectric.buildActivity(YsOrderListActivity.class).setup();
        Ez.await(() -> shownList(controller.get()).getAdapter().getItemCount() == 1);
        shownList(controller.get()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.end).performClick();
        // The activity is destroyed right after the cancel click. LocalService.idle then runs the
        // pending request, and the order still ends at orderStatus 2.
        controller.pause().stop().destroy();
        LocalService.idle();
        assertEquals(2, orders().get(order).get("orderStatus").getAsInt());
    }
}
