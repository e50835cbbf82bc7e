// Local stand-in of the vendor's HTTP service: LeanCloud's storage REST API (the app's server URL setting points here in a run), for the classes the app writes.
package vendorservice;

import static vendorservice.VendorService.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;

/**
 * The calls the app makes: POST /1.1/classes/CLASS saves an object (the JSON body) and answers its
 * objectId and createdAt; GET /1.1/classes/CLASS?where={"field":value,...} answers {results} of the
 * stored objects equal in those fields. Tables by class name (push_crash, install_statistics,
 * latest_Version_Statistics, room_list), objects by objectId.
 */
public class LeanCloud implements Area {

    private static final String[] CLASSES = {"push_crash", "install_statistics", "latest_Version_Statistics", "room_list"};

    @Override
    public void register(VendorService service) {
        for (String name : CLASSES) {
            service.route("1.1/classes/" + name, false, r -> {
                Map<String, JsonObject> table = service.store().table(name);
                if (r.method.equals("POST")) {
                    JsonObject object = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
                    String id = service.store().newId();
                    object.addProperty("objectId", id);
                    object.addProperty("createdAt", Instant.now().toString());
                    table.put(id, object);
                    return obj("objectId", id, "createdAt", object.get("createdAt"));
                }
                JsonObject where = JsonParser.parseString(r.param("where")).getAsJsonObject();
                JsonArray results = new JsonArray();
                for (JsonObject object : table.values()) {
                    boolean match = true;
                    for (Map.Entry<String, JsonElement> field : where.entrySet()) {
                        match &= field.getValue().equals(object.get(field.getKey()));
                    }
                    if (match) results.add(object);
                }
                return obj("results", results);
            });
        }
    }
}
