// Local stand-in of the vendor's HTTP service: product trials (products, questionnaires, applications), from data/products.json.
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "products" by productId (name, imgUrl, serialPrefix, tryEvaluationImgDetailList, surveys:
 * type "1" to apply, "2" to evaluate). Table "applications" by id: id, userid, productId, status,
 * remark, logistics, receiverDetail, resultBeforeId and surveyResultBefore {id, resultJson} (the
 * application's answers), resultAfterId and surveyResultAfter (the evaluation's). Status: 1 in
 * review, 2 approved, 3 refused, 4 received, 5 evaluation accepted, 6 evaluation returned, 7
 * rejected, 8 evaluation submitted; the vendor's staff move 1 to 2/3/7, 2 to 4 (sent, logistics)
 * and 8 to 5/6: in tests, through the store. Table "blacklist" by userid: users barred from trials.
 */
public class Trials implements Area {

    private Store store;

    @Override
    public void seed(Store store) {
        for (JsonElement product : store.load("products.json").getAsJsonArray()) {
            store.table("products").put(product.getAsJsonObject().get("productId").getAsString(), product.getAsJsonObject());
        }
    }

    /** The product whose serialPrefix the serial starts with, or null. */
    static JsonObject productOfSerial(Store store, String serial) {
        for (JsonObject product : store.table("products").values()) {
            if (serial.startsWith(product.get("serialPrefix").getAsString())) return product;
        }
        return null;
    }

    @Override
    public void register(VendorService service) {
        store = service.store();
        service.route("gettryevaimgdetaillist", true, r -> {
            JsonObject product = store.table("products").get(r.param("productId"));
            return product == null ? fail(400, "产品不存在") : ok(product.get("tryEvaluationImgDetailList"));
        });
        service.route("getsurveybyproidtype", true, r -> {
            JsonObject product = store.table("products").get(r.param("productId"));
            for (JsonElement survey : product == null ? new JsonArray() : product.getAsJsonArray("surveys")) {
                if (survey.getAsJsonObject().get("type").getAsString().equals(r.param("type"))) return ok(survey);
            }
            return fail(400, "没有该问卷");
        });
        service.route("getuserapplylist", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject application : store.table("applications").values()) {
                if (application.get("userid").getAsString().equals(r.userId) && (r.param("productId").isEmpty()
                        || application.get("productId").getAsString().equals(r.param("productId")))) {
                    JsonObject item = application.deepCopy();
                    item.add("tryEvaluationImgDetailList", store.table("products")
                            .get(application.get("productId").getAsString()).get("tryEvaluationImgDetailList"));
                    mine.add(item);
                }
            }
            return ok(obj("blacklist", store.table("blacklist").containsKey(r.userId), "pageVo", VendorService.page(mine, r)));
        });
        service.route("submitsurveyresult", true, this::submit);
        service.route("updatesurveyresult", true, this::update);
    }

    /** A first application (questionnaire type "1") or the evaluation of a received product ("2"). */
    private JsonElement submit(Request r) {
        JsonObject product = store.table("products").get(r.param("productId"));
        JsonObject survey = null;
        for (JsonElement s : product == null ? new JsonArray() : product.getAsJsonArray("surveys")) {
            if (s.getAsJsonObject().get("id").getAsString().equals(r.param("topicId"))) survey = s.getAsJsonObject();
        }
        if (survey == null) return fail(400, "问卷不存在");
        JsonObject application = null;
        for (JsonObject a : store.table("applications").values()) {
            if (a.get("userid").getAsString().equals(r.userId) && a.get("productId").getAsString().equals(r.param("productId"))) {
                application = a;
            }
        }
        JsonObject result = result(r);
        if (survey.get("type").getAsString().equals("1")) {
            if (application != null) return fail(400, "您已申请过该产品");
            String id = store.newId();
            application = obj("id", Integer.parseInt(id), "userid", r.userId, "productId", product.get("productId"),
                    "status", 1, "remark", "", "logistics", "", "receiverDetail", r.param("receiverDetail"),
                    "resultBeforeId", result.get("id"), "surveyResultBefore", result);
            store.table("applications").put(id, application);
        } else {
            if (application == null || application.get("status").getAsInt() != 4) return fail(400, "当前不能提交测评");
            application.add("resultAfterId", result.get("id"));
            application.add("surveyResultAfter", result);
            application.addProperty("status", 8);
        }
        return ok(null);
    }

    /** A refused application sent again (resultBeforeId) or a returned evaluation sent again (resultAfterId). */
    private JsonElement update(Request r) {
        JsonObject application = store.table("applications").get(r.param("id"));
        if (application == null || !application.get("userid").getAsString().equals(r.userId)) return fail(400, "申请不存在");
        boolean before = r.params.containsKey("resultBeforeId");
        if (application.get("status").getAsInt() != (before ? 3 : 6)) return fail(400, "当前状态不能修改");
        JsonObject result = result(r);
        application.add(before ? "resultBeforeId" : "resultAfterId", result.get("id"));
        application.add(before ? "surveyResultBefore" : "surveyResultAfter", result);
        if (before) application.addProperty("receiverDetail", r.param("receiverDetail"));
        application.addProperty("status", before ? 1 : 8);
        return ok(null);
    }

    /** The sent answers (a JSON list) as a stored result. */
    private JsonObject result(Request r) {
        JsonParser.parseString(r.param("resultJson")).getAsJsonArray();
        return obj("id", Integer.parseInt(store.newId()), "resultJson", r.param("resultJson"));
    }
}
