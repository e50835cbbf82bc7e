/*
 * Tests the after-sale flow under Robolectric against LocalService. A request is filled on
 * ApplyAfterSaleActivity, with the serial passed in the "v_" extra and an address picked through
 * AddressListActivity. Submitting stores a row in "aftersales" and starts AfterSaleListActivity.
 * That screen shows records in two ViewPager tabs, loads them in pages of ten through
 * SmartRefreshLayout and opens a web detail page. record() seeds rows directly in the store with a
 * chosen status.
 */
package com.cymedex.smartaquariumpro.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.cymedex.smartaquariumpro.currency.aftersale.AfterSaleListActivity;
import com.cymedex.smartaquariumpro.currency.aftersale.ApplyAfterSaleActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import vendorservice.VendorService;

/** After-sale: apply for a repair with an address, then the records in two tabs, pages and detail. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    private static void type(ApplyAfterSaleActivity apply, int id, String text) {
        ((EditText) apply.findViewById(id)).setText(text);
    }

    /**
     * Seeds an after-sale row with a new store id, the given status and product info; the tests
     * use status 2 for open and 4 for ended.
     */
    private static void record(String user, int status) {
        String id = LocalService.store().newId();
        LocalService.store().table("aftersales").put(id, VendorService.obj("id", Integer.parseInt(id), "userid", user,
                "status", status, "productBasicInfo", VendorService.obj("name", "i3 智能传感插座", "imgUrl", "")));
    }

    @Test
    public void aRepairRequestIsStoredAndListed() throws Exception {
        String user = Shop.signIn();
        Shop.address(user, "张三", "1");
        ApplyAfterSaleActivity apply = Robolectric.buildActivity(ApplyAfterSaleActivity.class,
                new Intent().putExtra("v_", "I3-2024-0001")).setup().get();
        type(apply, R.id.aas_qms, "不能开关");
        type(apply, R.id.aas_lxfs, "13900000000");
        type(apply, R.id.aas_wldh, "SF100200300");
        ((View) apply.findViewById(R.id.address_ts).getParent()).performClick();
        Intent pick = shadowOf(apply).getNextStartedActivity();
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        LocalService.idle();
        Shop.row(addresses.findViewById(R.id.adl_rv), 0).findViewById(R.id.aslist_time_ll).performClick();
        // The pick is handed back by hand with the list's result code and intent, because
        // separately built Robolectric activities do not pass results to each other.
        shadowOf(apply).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("张三", ((TextView) apply.findViewById(R.id.address_name)).getText().toString());

        // The submit button is found by its text.
        Shop.withText(apply.getWindow().getDecorView(), "提交申请").performClick();
        LocalService.idle();

        JsonObject stored = LocalService.store().table("aftersales").values().iterator().next();
        assertEquals("I3-2024-0001", stored.get("serialEncode").getAsString());
        assertEquals("SF100200300", stored.get("logistics").getAsString());
        assertTrue(stored.get("receiverDetail").getAsString().contains("张三"));
        assertTrue(apply.isFinishing());
        // After submitting, the apply screen finishes and starts the records list.
        Intent records = shadowOf(apply).getNextStartedActivity();
        ActivityController<AfterSaleListActivity> controller = Robolectric.buildActivity(AfterSaleListActivity.class, records).setup();
        LocalService.idle();
        // The new record shows on tab 0 with its product name and the in-application status text.
        View row = Shop.row(Shop.tab(controller.get(), 0), 0);
        assertEquals("i3 智能传感插座", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
        assertEquals(apply.getString(R.string.In_application), ((TextView) row.findViewById(R.id.next_iv)).getText().toString());

        // Tapping a record opens AgentWebH5Activity on the detail page under Constants.webUrl,
        // with a token query.
        row.findViewById(R.id.aal_item_rl).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(AgentWebH5Activity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").startsWith(Constants.webUrl + "/aftersale/detailedinformation.html?token="));
        controller.pause().stop().destroy();
    }

    @Test
    public void anIncompleteRequestIsRefusedOnTheScreen() throws Exception {
        Shop.signIn();
        ApplyAfterSaleActivity apply = Robolectric.buildActivity(ApplyAfterSaleActivity.class,
                new Intent().putExtra("v_", "I3-2024-0001")).setup().get();
        View submit = Shop.withText(apply.getWindow().getDecorView(), "提交申请");

        // An empty form fails on the problem description; once the three text fields are filled,
        // the missing address is the next refusal.
        submit.performClick();
        assertEquals(apply.getString(R.string.no_null_problem_description), ShadowToast.getTextOfLatestToast());
        type(apply, R.id.aas_qms, "不能开关");
        type(apply, R.id.aas_lxfs, "13900000000");
        type(apply, R.id.aas_wldh, "SF100200300");
        submit.performClick();
        assertEquals(apply.getString(R.string.no_null_address), ShadowToast.getTextOfLatestToast());
        LocalService.idle();

        // Neither refusal sends anything: the table stays empty and the screen stays open.
        assertTrue(LocalService.store().table("aftersales").isEmpty());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void recordsComeInPagesAndTheSecondTabLeavesOutEndedOnes() throws Exception {
        String user = Shop.signIn();
        // Eleven open records and then one ended one, twelve in all.
        for (int i = 0; i < 11; i++) record(user, 2);
        record(user, 4);
        ActivityController<AfterSaleListActivity> controller = Robolectric.buildActivity(AfterSaleListActivity.class).setup();
        AfterSaleListActivity activity = controller.get();
        LocalService.idle();
        RecyclerView all = Shop.tab(activity, 0);
        // The first page holds ten, and the newest row is the ended record added last, so rows are
        // newest first.
        assertEquals(10, all.getAdapter().getItemCount());
        TextView newest = Shop.row(all, 0).findViewById(R.id.next_iv);
        assertEquals(activity.getString(R.string.end_of_maintenance), newest.getText().toString());

        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        // The main looper runs a second before each load-more, so the refresh layout's pending
        // work finishes first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        LocalService.idle();
        // A second page brings the list to 12; a third load finds nothing and shows the
        // no-more-data toast.
        assertEquals(12, all.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        LocalService.idle();
        assertEquals(activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        LocalService.idle();
        // Tab 1 filters out ended records page by page: the newest ten contain the one ended
        // record, so 10 − 1 = 9 rows show.
        assertEquals(9, Shop.tab(activity, 1).getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aPageOfOnlyEndedRecordsDoesNotHideTheOlderOnesOnTheSecondTab() throws Exception {
        String user = Shop.signIn();
        record(user, 2);
        // One open record, then ten ended ones, so the newest page of ten holds only ended
        // records.
        for (int i = 0; i < 10; i++) record(user, 4);
        ActivityController<AfterSaleListActivity> controller = Robolectric.buildActivity(AfterSaleListActivity.class).setup();
        LocalService.idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        LocalService.idle();
        // Tab 1 still ends with the older open record, so a page left empty by the filter does not
        // stop loading.
        assertEquals(1, Shop.tab(controller.get(), 1).getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
