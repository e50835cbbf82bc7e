// Local stand-in of the vendor's HTTP service: the user agreement, from data/agreements.json.
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Table "agreements" by aggrementId (the last one is in force: aggrementUrl is its page) and
 * table "agreed" by user id: the agreement that user agreed to.
 */
public class Agreements implements Area {

    @Override
    public void seed(Store store) {
        for (JsonElement agreement : store.load("agreements.json").getAsJsonArray()) {
            store.table("agreements").put(agreement.getAsJsonObject().get("aggrementId").getAsString(), agreement.getAsJsonObject());
        }
    }

    private static JsonObject current(Store store) {
        JsonObject last = null;
        for (JsonObject agreement : store.table("agreements").values()) last = agreement;
        return last;
    }

    @Override
    public void register(VendorService service) {
        Store store = service.store();
        service.route("user_agreement", true, r -> {
            JsonObject agreed = store.table("agreed").get(r.userId);
            return ok(agreed != null && agreed.get("aggrementId").equals(current(store).get("aggrementId")));
        });
        service.route("get_agreement", true, r -> ok(current(store)));
        service.route("agreement", true, r -> {
            if (!current(store).get("aggrementId").getAsString().equals(r.param("aggrementId"))) {
                return fail(400, "协议已更新，请重新阅读");
            }
            store.table("agreed").put(r.userId, obj("aggrementId", r.param("aggrementId")));
            return ok(null);
        });
    }
}
