// Local stand-in of the vendor's HTTP service: the user's messages (device notices), from data/messages.json.
package vendorservice;

import static vendorservice.VendorService.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "messages" by id: userid, title, message, cTime (ms), devId. The shipped ones belong to
 * the account of their "phone"; R.string.message pages the caller's own (isAsc false: newest first).
 */
public class Messages implements Area {

    @Override
    public void seed(Store store) {
        for (JsonElement element : store.load("messages.json").getAsJsonArray()) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            message.addProperty("userid", store.table("accounts").get(message.remove("phone").getAsString())
                    .get("userid").getAsString());
            store.table("messages").put(store.newId(), message);
        }
    }

    @Override
    public void register(VendorService service) {
        service.route("message", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject message : service.store().table("messages").values()) {
                if (message.get("userid").getAsString().equals(r.userId)) mine.add(message);
            }
            return ok(VendorService.page(mine, r));
        });
    }
}
