// Local stand-in of the vendor's HTTP service: the names users give a power strip's sockets.
package vendorservice;

import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Table "socketnames" by deviceId/pluginIndex: deviceId, pluginIndex, name. */
public class SocketNames implements Area {

    @Override
    public void register(VendorService service) {
        service.route("getdevicebasicinfobyid", true, r -> {
            List<JsonObject> sockets = new ArrayList<>();
            for (JsonObject socket : service.store().table("socketnames").values()) {
                if (socket.get("deviceId").getAsString().equals(r.param("deviceId"))) sockets.add(socket);
            }
            return ok(sockets);
        });
        service.route("updatedevnamebyidpluindex", true, r -> {
            service.store().table("socketnames").put(r.param("deviceId") + "/" + r.param("pluginIndex"),
                    obj("deviceId", r.param("deviceId"), "pluginIndex", r.param("pluginIndex"), "name", r.param("name")));
            return ok(null);
        });
    }
}
