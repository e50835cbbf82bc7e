// Local stand-in of the vendor's HTTP service: adverts (a plain stand-in), from data/adverts.json.
package vendorservice;

import static vendorservice.VendorService.ok;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/** Table "adverts" by id: displayStyle ("0" = splash advert), imgUrl, openid (how it opens), webUrl. */
public class Adverts implements Area {

    @Override
    public void seed(Store store) {
        for (JsonElement advert : store.load("adverts.json").getAsJsonArray()) {
            store.table("adverts").put(store.newId(), advert.getAsJsonObject());
        }
    }

    @Override
    public void register(VendorService service) {
        service.route("getadvertisement", false,
                r -> ok(new ArrayList<>(service.store().table("adverts").values())));
    }
}
