/*
 * Tests ZhoneKeSceneListActivity, which lists the home's rooms as fish tanks with their device
 * counts and opens a tank's device list. It also adds, renames and deletes rooms through dialogs.
 * Setup seeds two rooms, two devices in Tank A and one device with room 0, and sets
 * ValueUtils.homeId to the seeded home. Results are checked both in the list rows and in the room
 * list held by TuyaHomeSdk's data instance.
 */
package com.cymedex.smartaquariumpro.zhongke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.DeviceListActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.ValueUtils;
import com.tuya.smart.home.sdk.TuyaCloudStandIn;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.RoomBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The fish tanks (Tuya rooms) list, opened from the device list once it has found the home. */
@RunWith(RobolectricTestRunner.class)
public class FishTanksTest {

    /**
     * Room ids from the seed; tankA is checked against the extra passed when a row is tapped.
     */
    private long home, tankA, tankB;

    @Before
    public void seed() {
        TuyaCloudStandIn.reset();
        TuyaCloudStandIn.signIn("13800000000");
        home = TuyaCloudStandIn.addHome("jyhome");
        tankA = TuyaCloudStandIn.addRoom(home, "Tank A");
        tankB = TuyaCloudStandIn.addRoom(home, "Tank B");
        TuyaCloudStandIn.addDevice(home, tankA, "i3", "Sensor socket", "ne5h3wim4wappa1j", true, null, null);
        TuyaCloudStandIn.addDevice(home, tankA, "sock", "Socket", "euNx0v0rtBBNOYle", true, null, null);
        // The strip has room 0, so it counts toward no tank: Tank A shows (2) and Tank B shows
        // (0).
        TuyaCloudStandIn.addDevice(home, 0, "i8", "Strip", "ophkaukr9hw8kmaa", true, null, null);
        ValueUtils.homeId = home;
    }

    private ZhoneKeSceneListActivity open() {
        ZhoneKeSceneListActivity activity = Robolectric.buildActivity(ZhoneKeSceneListActivity.class).setup().get();
        // Idling lets the rooms loaded at startup reach the list before its rows are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the names of the attached child views only; each name includes the device count in
     * brackets, as in Tank A(2).
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.room_name_tv)).getText().toString());
        }
        return names;
    }

    private static List<String> roomNames() {
        List<String> names = new ArrayList<>();
        // Names come in the order the SDK's room list holds them. A rename keeps its position, as
        // Shrimps replacing Tank B at index 1 shows.
        for (RoomBean room : TuyaHomeSdk.getDataInstance().getHomeRoomList(ValueUtils.homeId)) names.add(room.getName());
        return names;
    }

    /**
     * Types into the dialog's EditText, confirms, and idles so the room change and the list
     * refresh run.
     */
    private static void type(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et)).setText(text);
        dialog.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTanksWithDeviceCountsAndOpensOne() {
        ZhoneKeSceneListActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("[Tank A(2), Tank B(0)]", rows(list).toString());

        // Item 0 is Tank A; the started intent carries its room id and name as scene_id and
        // scene_name.
        shadowOf(list).performItemClick(0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tankA, intent.getLongExtra("scene_id", 0));
        assertEquals("Tank A", intent.getStringExtra("scene_name"));
    }

    @Test
    public void addsRenamesAndDeletesTanks() {
        ZhoneKeSceneListActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);

        activity.findViewById(R.id.add_tv).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Input of two spaces is refused with a toast and the dialog stays open, so the same
        // dialog takes the next name.
        type(add, "  ");
        assertEquals("鱼缸名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        type(add, "Tank C");
        assertEquals("[Tank A, Tank B, Tank C]", roomNames().toString());
        // populateItems makes the ListView create child views for the new adapter data before its
        // rows are read.
        shadowOf(list).populateItems();
        assertEquals("Tank C(0)", rows(list).get(2));

        // Row 1's edit icon opens the rename dialog for Tank B.
        list.getChildAt(1).findViewById(R.id.edit_iv).performClick();
        type(ShadowDialog.getLatestDialog(), "Shrimps");
        assertEquals("[Tank A, Shrimps, Tank C]", roomNames().toString());

        // Delete only works in edit mode (the header's right button).
        list.getChildAt(0).findViewById(R.id.item_del).performClick();
        // After edit mode is turned on and the list is repopulated, row 0's delete button opens a
        // confirm dialog naming Tank A.
        activity.findViewById(R.id.ll_right).performClick();
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.item_del).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        assertEquals("确定删除Tank A?", ((TextView) delete.findViewById(R.id.name_tv)).getText().toString());
        // Confirming removes Tank A from the SDK's rooms and from the list. None of these clicks
        // started an activity.
        delete.findViewById(R.id.ok_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[Shrimps, Tank C]", roomNames().toString());
        shadowOf(list).populateItems();
        assertEquals("[Shrimps(0), Tank C(0)]", rows(list).toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
