/*
 * Checks the market page and the links behind its items. TwoFragment is added to a MainActivity
 * and loads its data from LocalService into a MultiTypeAdapter of eleven items. Tapping an item,
 * or a banner page, starts one of three things: an ACTION_VIEW intent on a shop URL,
 * AgentWebH5Activity with a url extra, or ProductIntroduceActivity with productId and url extras.
 * MarketP.adTo is checked on its own with an advert whose openid is 3.
 */
package com.cymedex.smartaquariumpro.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cymedex.smartaquariumpro.BannerBean;
import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.TwoFragment;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementBean;
import com.cymedex.smartaquariumpro.currency.evaluate.ProductIntroduceActivity;
import com.cymedex.smartaquariumpro.market.MarketP;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.drakeet.multitype.MultiTypeAdapter;

/** The market data and its shop links (TwoFragment's binders, MarketP's routes by openid). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * Takes the activity's next started intent and checks its component class, or its action when
     * it has no component, as for a browser ACTION_VIEW intent. It returns the intent for further
     * checks.
     */
    private static Intent opened(MainActivity main, String kind) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(kind, intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        return intent;
    }

    @Test
    public void theMarketItemsOpenTheirShopLinks() throws Exception {
        Shop.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TwoFragment market = new TwoFragment();
        // commitNow attaches the fragment at once, so its view and list exist before the service
        // is idled.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        LocalService.idle();
        RecyclerView list = market.requireView().findViewById(R.id.rec_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // banner, title, 2 cells, title, carousel, title, wide row, 2 cells, footer
        assertEquals(11, adapter.getItemCount());
        BannerBean banner = (BannerBean) adapter.getItems().get(0);
        assertEquals(3, banner.data.get(0).id);
        // Row 1 is a section title; rows 2 and 3 are cells whose image taps open a browser link
        // and a web page respectively.
        assertEquals("热销", ((TextView) Shop.row(list, 1).findViewById(R.id.tv)).getText().toString());

        Shop.row(list, 2).findViewById(R.id.iv).performClick();
        assertEquals("https://shop.vendor.example/item/i3", opened(main, Intent.ACTION_VIEW).getDataString());
        Shop.row(list, 3).findViewById(R.id.iv).performClick();
        assertEquals("http://pages.vendor.example/aquarium_html/i8.html",
                opened(main, AgentWebH5Activity.class.getName()).getStringExtra("url"));
        // Row 8 is tapped on the whole row rather than an inner image.
        Shop.row(list, 8).performClick();
        assertEquals("https://shop.vendor.example/item/heater", opened(main, Intent.ACTION_VIEW).getDataString());

        // The banner's first child is its ViewPager; page 0 opens a browser link and page 1 opens
        // a product page with productId "1".
        ViewPager banners = (ViewPager) ((ViewGroup) Shop.row(list, 0).findViewById(R.id.banner)).getChildAt(0);
        banners.getChildAt(0).performClick();
        assertEquals("https://shop.vendor.example/new", opened(main, Intent.ACTION_VIEW).getDataString());
        banners.getChildAt(1).performClick();
        Intent product = opened(main, ProductIntroduceActivity.class.getName());
        assertEquals("1", product.getStringExtra("productId"));
        assertEquals("https://shop.vendor.example/item/i3", product.getStringExtra("url"));
    }

    @Test
    public void anAdvertForAProductOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // webUrl holds a second JSON object written as an escaped string; the productId and
        // openUrl asserted below come from that inner object.
        AdvertisementBean.Data advert = new Gson().fromJson("{\"openid\": 3, \"webUrl\": "
                + "\"{\\\"productId\\\": \\\"2\\\", \\\"openUrl\\\": \\\"https://shop.vendor.example/item/i8\\\"}\"}",
                AdvertisementBean.Data.class);

        new MarketP(main).adTo(main, advert);

        Intent product = opened(main, ProductIntroduceActivity.class.getName());
        assertEquals("2", product.getStringExtra("productId"));
        assertEquals("https://shop.vendor.example/item/i8", product.getStringExtra("url"));
    }
}
