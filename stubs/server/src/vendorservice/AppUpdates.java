// Local stand-in of the vendor's HTTP service: the app-update info (VersionConfig.json), from data/versions.json.
package vendorservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Table "versions": the VersionConfig.json update.CheckUpdate reads, by its path (one per brand):
 * version_name, version_code, apk_size, update_version, url, browser, is_force. It is served as
 * it is stored (no code wrapper).
 */
public class AppUpdates implements Area {

    @Override
    public void seed(Store store) {
        for (Map.Entry<String, JsonElement> version : store.load("versions.json").getAsJsonObject().entrySet()) {
            store.table("versions").put(version.getKey(), version.getValue().getAsJsonObject());
        }
    }

    @Override
    public void register(VendorService service) {
        for (String path : new String[]{"android/update/VersionConfig.json", "android/update/brand-b/VersionConfig.json"}) {
            service.route(path, false, r -> {
                JsonObject version = service.store().table("versions").get(path);
                return version != null ? version : VendorService.fail(404, "no version info");
            });
        }
    }
}
