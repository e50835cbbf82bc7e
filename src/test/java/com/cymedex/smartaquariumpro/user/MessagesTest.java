/*
 * Tests the message list against the local vendor service. signIn registers an account and stores
 * its token and user_id, and addMessage writes messages whose cTime grows with n. open() starts
 * MessageActivity and waits for the first page. Rows are read by asking the adapter for fresh
 * views, so the list needs no layout. The tests cover paging ten at a time newest first, loading
 * more until the no-more toast, refreshing back to page one, an empty list and a refused token.
 */
package com.cymedex.smartaquariumpro.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DataFormatUtils;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vendorservice.VendorService;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Besides the token, it stores the account's user_id.
     */
    private String signIn(String phone) throws Exception {
        VendorService service = LocalService.start();
        String userid = LocalService.addAccount(phone, "secret").get("userid").getAsString();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", service.newToken(userid));
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_id", userid);
        return userid;
    }

    /**
     * Message n gets cTime 1767232800000 plus n minutes, so a higher n is newer. For n = 12 that
     * is 1767232800000 + 720000 = 1767233520000.
     */
    private static void addMessage(String userid, int n) {
        LocalService.store().table("messages").put(LocalService.store().newId(), VendorService.obj("userid", userid,
                "title", "告警" + n, "message", "水温 " + n, "cTime", 1767232800000L + n * 60000L, "devId", "dev" + n));
    }

    /** Opened from the my tab, which passes "dark". */
    private static MessageActivity open() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("dark", true)).setup().get();
        LocalService.idle();
        return activity;
    }

    /**
     * A null convertView makes the adapter inflate a new row on each call.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Twelve of the user's messages and one of another user are stored. The first page holds ten,
     * headed by 告警12, and loading more appends the remaining two: 告警3 at index 9 and 告警1 at index
     * 11. A further load toasts 没有更多数据了 and keeps 12. Refreshing after message 13 shows one page
     * of ten headed by 告警13.
     */
    @Test
    public void pagesOfTheUsersMessagesNewestFirst() throws Exception {
        String userid = signIn("13911113001");
        for (int n = 1; n <= 12; n++) addMessage(userid, n);
        addMessage("someone else", 99);

        MessageActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("告警12", text(list, 0, R.id.title_tv));
        assertEquals("水温 12", text(list, 0, R.id.content_tv));
        assertEquals("设备ID：dev12", text(list, 0, R.id.dev_id_tv));
        // The time is compared with DataFormatUtils.stampToDate of the same stamp, so the expected
        // text follows whatever zone that formatter uses.
        assertEquals(DataFormatUtils.stampToDate(1767232800000L + 12 * 60000L), text(list, 0, R.id.title_time));

        // Pull up: the second page follows the first; then there is no more.
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        LocalService.idle();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("告警3", text(list, 9, R.id.title_tv));
        assertEquals("告警1", text(list, 11, R.id.title_tv));
        refresh.autoLoadMore();
        LocalService.idle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());

        // Pull down: the first page again, with the new message on top.
        addMessage(userid, 13);
        refresh.autoRefresh();
        LocalService.idle();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("告警13", text(list, 0, R.id.title_tv));
    }

    /**
     * With no messages the list stays empty, and loading more still ends with the no-more toast.
     */
    @Test
    public void noMessagesLeaveTheListEmpty() throws Exception {
        signIn("13911113002");

        MessageActivity activity = open();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(0, list.getAdapter().getCount());
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        LocalService.idle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A token the service refuses makes the first load toast the network error text. A later
     * load-more still runs and reports no more data.
     */
    @Test
    public void aRefusedTokenSaysSoAndStillPagesOn() throws Exception {
        signIn("13911113003");
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", "not-a-token");

        MessageActivity activity = open();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());

        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        LocalService.idle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }
}
