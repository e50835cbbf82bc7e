// Local stand-in of the vendor's HTTP service: the users' shipping addresses and the province/city/area lists (data/areas.json).
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "addresses" by id: id, userid, provinceid, cityid, areaid, receiver, phone, areaAddress,
 * address, defaultFlag ("1" for the user's one default address, else "0"). Table "provinces" by
 * provinceCode: provinceName and its cities, each with its areas.
 */
public class Addresses implements Area {

    private static final String[] FIELDS = {"provinceid", "cityid", "areaid", "receiver", "phone", "areaAddress",
            "address", "defaultFlag"};
    private Store store;

    @Override
    public void seed(Store store) {
        for (JsonElement province : store.load("areas.json").getAsJsonArray()) {
            store.table("provinces").put(province.getAsJsonObject().get("provinceCode").getAsString(), province.getAsJsonObject());
        }
    }

    @Override
    public void register(VendorService service) {
        store = service.store();
        service.route("getuseraddresslist", true, r -> ok(addresses(r.userId)));
        service.route("adduseraddress", true, r -> save(r, obj("id", Integer.parseInt(store.newId()), "userid", r.userId)));
        service.route("updateuseraddress", true, r -> {
            JsonObject address = own(r);
            return address == null ? fail(400, "地址不存在") : save(r, address);
        });
        service.route("deleteuseraddress", true, r -> {
            JsonObject address = own(r);
            if (address == null) return fail(400, "地址不存在");
            store.table("addresses").remove(r.param("id"));
            return ok(null);
        });
        service.route("getallprovincelist", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : store.table("provinces").values()) {
                list.add(obj("provinceCode", p.get("provinceCode"), "provinceName", p.get("provinceName")));
            }
            return ok(list);
        });
        service.route("getcitylistbyproid", true, r -> {
            JsonArray list = new JsonArray();
            JsonObject province = store.table("provinces").get(r.param("provinceCode"));
            for (JsonElement c : province == null ? new JsonArray() : province.getAsJsonArray("cities")) {
                list.add(obj("cityCode", c.getAsJsonObject().get("cityCode"), "cityName", c.getAsJsonObject().get("cityName")));
            }
            return ok(list);
        });
        service.route("getarealistbycityid", true, r -> {
            for (JsonObject p : store.table("provinces").values()) {
                for (JsonElement c : p.getAsJsonArray("cities")) {
                    if (c.getAsJsonObject().get("cityCode").getAsString().equals(r.param("cityCode"))) {
                        return ok(c.getAsJsonObject().get("areas"));
                    }
                }
            }
            return ok(new JsonArray());
        });
    }

    /** The user's addresses in the order they were added. */
    private List<JsonObject> addresses(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : store.table("addresses").values()) {
            if (a.get("userid").getAsString().equals(userId)) list.add(a);
        }
        return list;
    }

    private JsonObject own(Request r) {
        JsonObject address = store.table("addresses").get(r.param("id"));
        return address != null && address.get("userid").getAsString().equals(r.userId) ? address : null;
    }

    /** Stores the sent fields; a receiver, phone and address are needed; a new default drops the old one. */
    private JsonElement save(Request r, JsonObject address) {
        if (r.param("receiver").isEmpty() || r.param("phone").isEmpty() || r.param("address").isEmpty()) {
            return fail(400, "收货人、电话和地址不能为空");
        }
        boolean isDefault = "1".equals(r.param("defaultFlag"));
        if (isDefault) for (JsonObject other : addresses(r.userId)) other.addProperty("defaultFlag", "0");
        for (String field : FIELDS) address.addProperty(field, r.param(field));
        address.addProperty("defaultFlag", isDefault ? "1" : "0");
        store.table("addresses").put(address.get("id").getAsString(), address);
        return ok(null);
    }
}
