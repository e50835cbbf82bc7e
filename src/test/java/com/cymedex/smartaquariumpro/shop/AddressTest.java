/*
 * Drives the address list and edit screens under Robolectric against LocalService, with
 * Shop.signIn supplying the user and Shop.address seeding rows. Tests tap buttons and idle the
 * service, then check the addresses table, the list rows and what was started or returned. The
 * region picker opens as a popup whose rows are reached through Shop.inWindows. OK there takes the
 * province, city and district in the selected position.
 */
package com.cymedex.smartaquariumpro.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressBean;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressEditActivity;
import com.cymedex.smartaquariumpro.currency.AddressManage.AddressListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Addresses: list, add with the region picker, edit, default, delete, pick one for a caller. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The row view at this adapter position in the list's recycler.
     */
    private static View row(AddressListActivity list, int position) {
        return Shop.row(list.findViewById(R.id.adl_rv), position);
    }

    @Test
    public void anAddressAddedWithThePickerIsListed() throws Exception {
        Shop.signIn();
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = controller.get();
        LocalService.idle();
        // With no addresses the hint view adl_ts shows; after one is saved it is gone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.adl_ts).getVisibility());

        // The add button starts the edit screen; the list is paused and stopped so
        // restart().resume() later reloads it.
        list.findViewById(R.id.ll_right).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        controller.pause().stop();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
        ((EditText) edit.findViewById(R.id.name)).setText("张三");
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000000");
        // Opening the picker loads regions from the service; taking OK at once yields the first
        // province, city and district.
        edit.findViewById(R.id.to_p).performClick();
        LocalService.idle();
        Shop.inWindows(R.id.popup_ok).performClick();
        assertEquals("北京市 北京市 东城区", text(edit.getWindow().getDecorView(), R.id.asts));
        ((EditText) edit.findViewById(R.id.xxdz)).setText("长安街 1 号");
        edit.findViewById(R.id.up).performClick();
        LocalService.idle();

        assertTrue(edit.isFinishing());
        JsonObject stored = LocalService.store().table("addresses").values().iterator().next();
        // The picker's choice is stored as codes, and a new address is not the default ("0").
        assertEquals("110000", stored.get("provinceid").getAsString());
        assertEquals("110101", stored.get("areaid").getAsString());
        assertEquals("0", stored.get("defaultFlag").getAsString());
        controller.restart().resume();
        LocalService.idle();
        assertEquals(View.GONE, list.findViewById(R.id.adl_ts).getVisibility());
        // The row shows the region names and the detail line joined with spaces.
        assertEquals("北京市 北京市 东城区 长安街 1 号", text(row(list, 0), R.id.address));
    }

    @Test
    public void thePickerTakesTheRowInTheMiddle() throws Exception {
        Shop.signIn();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        edit.findViewById(R.id.to_p).performClick();
        LocalService.idle();

        RecyclerView provinces = Shop.inWindows(R.id.as_sheng);
        // Scrolling by one row's height moves the next province into the selected place; the main
        // looper runs for a second so the scroll settles, then idle loads that province's cities.
        provinces.smoothScrollBy(0, provinces.getChildAt(0).getHeight());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LocalService.idle();
        Shop.inWindows(R.id.popup_ok).performClick();
        assertEquals("广东省 广州市 荔湾区", text(edit.getWindow().getDecorView(), R.id.asts));
    }

    @Test
    public void editingSettingTheDefaultAndDeletingReachTheService() throws Exception {
        String user = Shop.signIn();
        // The first address is the default ("1"), the second is not ("0").
        Shop.address(user, "张三", "1");
        JsonObject second = Shop.address(user, "李四", "0");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        LocalService.idle();
        Map<String, JsonObject> stored = LocalService.store().table("addresses");

        // Setting row 1 as default clears the first address's flag and sets the second's.
        row(list, 1).findViewById(R.id.mr).performClick();
        LocalService.idle();
        assertEquals("0", stored.values().iterator().next().get("defaultFlag").getAsString());
        // second is the same object the store holds (see the assertSame below), so service changes
        // show on it directly.
        assertEquals("1", second.get("defaultFlag").getAsString());

        row(list, 1).findViewById(R.id.edit).performClick();
        Intent editing = shadowOf(list).getNextStartedActivity();
        // The edit screen is built from the intent the row's edit button started and opens filled
        // with that address.
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, editing).setup().get();
        assertEquals("李四", text(edit.getWindow().getDecorView(), R.id.name));
        ((EditText) edit.findViewById(R.id.name)).setText("李四四");
        edit.findViewById(R.id.up).performClick();
        LocalService.idle();
        assertEquals("李四四", second.get("receiver").getAsString());
        assertEquals("440305", second.get("areaid").getAsString());

        // Deleting row 0 leaves one row, the second address.
        row(list, 0).findViewById(R.id.del).performClick();
        LocalService.idle();
        assertEquals(1, stored.size());
        assertSame(second, stored.values().iterator().next());
    }

    @Test
    public void aTappedAddressGoesBackToTheCaller() throws Exception {
        String user = Shop.signIn();
        Shop.address(user, "张三", "1");
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        LocalService.idle();

        // Tapping a row's body picks it: the list finishes with result code 174 and the
        // AddressBean in the "data" extra.
        row(list, 0).findViewById(R.id.aslist_time_ll).performClick();

        assertTrue(list.isFinishing());
        assertEquals(174, shadowOf(list).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("data");
        assertEquals("张三", picked.getReceiver());
    }

    @Test
    public void emptyFieldsAreRefusedOnTheScreen() throws Exception {
        Shop.signIn();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();

        // Fields are checked in order name, phone, region, and each tap shows the message for the
        // first one still missing.
        edit.findViewById(R.id.up).performClick();
        assertEquals(edit.getString(R.string.please_edit_name), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.name)).setText("张三");
        edit.findViewById(R.id.up).performClick();
        assertEquals(edit.getString(R.string.please_edit_pn), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.phone)).setText("13900000000");
        edit.findViewById(R.id.up).performClick();
        assertEquals(edit.getString(R.string.please_select_ad), ShadowToast.getTextOfLatestToast());
        LocalService.idle();

        // All three refusals happen on the screen: nothing is stored and nothing is started.
        assertTrue(LocalService.store().table("addresses").isEmpty());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }
}
