// Local stand-in of the vendor's HTTP service: repair requests (after-sale) for the products of data/products.json.
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "aftersales" by id: the fields the app sends (serialEncode, userAddressId, receiverDetail,
 * contactInformation, logistics, description, remark) with id, userid, status (1 applied, 2 in
 * repair, 3 repaired, 4 ended; a new request is 1) and productBasicInfo (name, imgUrl) of the
 * product whose serialPrefix the serial starts with.
 */
public class AfterSales implements Area {

    @Override
    public void register(VendorService service) {
        Store store = service.store();
        service.route("submitapply", true, r -> {
            JsonObject product = Trials.productOfSerial(store, r.param("serialEncode"));
            if (product == null) return fail(400, "未知的产品序列号");
            String id = store.newId();
            JsonObject record = r.paramsJson();
            record.addProperty("id", Integer.parseInt(id));
            record.addProperty("userid", r.userId);
            record.addProperty("status", 1);
            record.add("productBasicInfo", obj("name", product.get("name"), "imgUrl", product.get("imgUrl")));
            store.table("aftersales").put(id, record);
            return ok(null);
        });
        service.route("getmaintainapplypage", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject record : store.table("aftersales").values()) {
                if (record.get("userid").getAsString().equals(r.userId)
                        && (r.param("status").isEmpty() || record.get("status").getAsString().equals(r.param("status")))) {
                    mine.add(record);
                }
            }
            return ok(VendorService.page(mine, r));
        });
    }
}
