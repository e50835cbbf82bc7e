// Local stand-in of the vendor's HTTP service: the market page (banners, introductions, products), from data/market.json.
package vendorservice;

import static vendorservice.VendorService.ok;

/** Table "market": the page under "page", served as MarketBean reads it. */
public class Market implements Area {

    @Override
    public void seed(Store store) {
        store.table("market").put("page", store.load("market.json").getAsJsonObject());
    }

    @Override
    public void register(VendorService service) {
        service.route("cgi/market/getmarketjson", false, r -> ok(service.store().table("market").get("page")));
    }
}
