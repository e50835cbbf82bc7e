package com.cymedex.smartaquariumpro.shop;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cymedex.smartaquariumpro.R;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import vendorservice.VendorService;

/** Test support for the shop and service screens: a signed-in user and the views of pop-up windows. */
final class Shop {

    private Shop() {
    }

    /** Starts the local service with its shipped data and signs a new user in; returns the user's id. */
    static String signIn() throws Exception {
        VendorService service = LocalService.start();
        String userId = LocalService.addAccount("13800000001", "secret1").get("userid").getAsString();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", service.newToken(userId));
        return userId;
    }

    /** Stores an address of that user as the service keeps it. */
    static JsonObject address(String userId, String receiver, String defaultFlag) {
        String id = LocalService.store().newId();
        JsonObject address = VendorService.obj("id", Integer.parseInt(id), "userid", userId, "provinceid", "440000",
                "cityid", "440300", "areaid", "440305", "receiver", receiver, "phone", "13900000000",
                "areaAddress", "广东省 深圳市 南山区", "address", "科技园 1 号", "defaultFlag", defaultFlag);
        LocalService.store().table("addresses").put(id, address);
        return address;
    }

    /** The first view under root that shows that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays a list out on a phone-sized screen and returns the row at that position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the records tab at that position (the pages of OnTrialListActivity and AfterSaleListActivity). */
    static RecyclerView tab(FragmentActivity activity, int position) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("item_pager", -1) == position) return page.requireView().findViewById(R.id.ontriallist_rv);
        }
        throw new AssertionError("no page " + position);
    }

    /** The view of that id in the newest window (pop-up, dialog or activity) that has one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T inWindows(int id) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i).findViewById(id);
            if (view != null) return (T) view;
        }
        throw new AssertionError("no window shows view " + id);
    }
}
