// Local stand-in of the vendor's HTTP service: its camera part (EZVIZ token, add/remove, cloud-storage plans and orders) and a plain stand-in of EZVIZ's open API.
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.videogo.openapi.EZCloudStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The cameras are EZCloudStandIn's (the SDK stand-in's cloud, in the same JVM): adding one puts it
 * in the account (ADDED_HERE), removing takes it out, the open API lists, renames and mirrors them.
 * Tables: "ys_tokens" (EZVIZ access token -> userid, expireTime), "plans" by cloudType
 * (data/cloud_plans.json), "ys_orders" by id (userid, deviceSerial, cloudType, orderPrice in yuan,
 * orderStatus 0 unpaid / 1 paid / 2 cancelled by the user / 3 by the system, ysCloudStoragePackage).
 * Payment is a billing host: prepay hands out what a payment app needs, and no payment ever reports
 * back, so an order stays unpaid.
 */
public class Cameras implements Area {

    private static final long TOKEN_MILLIS = 7L * 24 * 3600 * 1000;
    private Store store;

    @Override
    public void seed(Store store) {
        for (JsonElement plan : store.load("cloud_plans.json").getAsJsonArray()) {
            store.table("plans").put(plan.getAsJsonObject().get("cloudType").getAsString(), plan.getAsJsonObject());
        }
    }

    @Override
    public void register(VendorService service) {
        store = service.store();
        service.route("get_ys_token", true, r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            String expireTime = String.valueOf(System.currentTimeMillis() + TOKEN_MILLIS);
            store.table("ys_tokens").put(token, obj("userid", r.userId, "expireTime", expireTime));
            return ok(obj("accessToken", token, "expireTime", expireTime));
        });
        service.route("add_ys_device", true, this::add);
        service.route("delete_ys_camera", true, r -> {
            EZCloudStandIn.Camera c = EZCloudStandIn.camera(r.param("deviceSerial"));
            if (c == null || c.account != EZCloudStandIn.ADDED_HERE) return fail(400, "设备不存在");
            c.account = EZCloudStandIn.NOT_ADDED;
            return ok(null);
        });
        service.route("getyscloudstoragesupport", true, r -> ok(new ArrayList<>(store.table("plans").values())));
        service.route("submitorder", true, this::submitOrder);
        service.route("prepay", true, this::prepay);
        service.route("getpageysorderlist", true, this::orderPage);
        service.route("cancelysorder", true, r -> {
            JsonObject order = order(r);
            if (order == null || order.get("orderStatus").getAsInt() != 0) return fail(400, "订单不可取消");
            order.addProperty("orderStatus", 2);
            return obj("code", 200, "message", "订单已取消", "msg", "订单已取消");
        });

        service.route("lapp/device/list", false, r -> openApi(r, null, c -> null));
        service.route("lapp/device/name/update", false, r -> openApi(r, r.param("deviceSerial"), c -> {
            c.name = r.param("deviceName");
            return null;
        }));
        service.route("lapp/device/ptz/mirror", false, r -> openApi(r, r.param("deviceSerial"), c -> {
            c.sent.add("mirror " + r.param("command"));
            return null;
        }));
        service.route("lapp/device/wifi/qrcode", false, r -> openApi(r, null,
                c -> obj("imageData", wifiQrCode(r.param("ssid"), r.param("password")))));
    }

    /** Binds a camera the cloud knows, with its verify code, to the account. */
    private JsonElement add(Request r) {
        EZCloudStandIn.Camera c = EZCloudStandIn.camera(r.param("deviceSerial"));
        if (c == null) return fail(400, "设备不存在");
        if (!c.verifyCode.equalsIgnoreCase(r.param("validateCode"))) return fail(400, "设备验证码错误");
        if (c.account == EZCloudStandIn.ADDED_ELSEWHERE) return fail(400, "设备已被其他账号添加");
        c.account = EZCloudStandIn.ADDED_HERE;
        return ok(null);
    }

    private interface CameraCall {
        JsonElement on(EZCloudStandIn.Camera camera);
    }

    /**
     * An open API call, answered as {code: "200", msg, data}: with a valid accessToken; with a
     * serial, only for a camera in the account. Without a serial, the call gets null and data is
     * what it returns, or the account's cameras when that is null.
     */
    private JsonElement openApi(Request r, String serial, CameraCall call) {
        JsonObject token = store.table("ys_tokens").get(r.param("accessToken"));
        if (token == null || Long.parseLong(token.get("expireTime").getAsString()) < System.currentTimeMillis()) {
            return obj("code", "10002", "msg", "accessToken过期或异常");
        }
        EZCloudStandIn.Camera camera = null;
        if (serial != null) {
            camera = EZCloudStandIn.camera(serial);
            if (camera == null || camera.account != EZCloudStandIn.ADDED_HERE) {
                return obj("code", "20018", "msg", "该用户不拥有该设备");
            }
        }
        JsonElement data = call.on(camera);
        if (data == null && serial == null) {
            JsonArray list = new JsonArray();
            for (EZCloudStandIn.Camera c : EZCloudStandIn.cameras()) {
                if (c.account != EZCloudStandIn.ADDED_HERE) continue;
                list.add(obj("deviceSerial", c.serial, "deviceName", c.name, "status", c.status, "picUrl", ""));
            }
            data = list;
        }
        JsonObject reply = obj("code", "200", "msg", "操作成功");
        reply.add("data", data);
        return reply;
    }

    /** The Wi-Fi as a QR code (PNG, Base64) that a camera reads. */
    private static String wifiQrCode(String ssid, String password) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode("WIFI:S:" + ssid + ";T:WPA;P:" + password + ";;",
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement submitOrder(Request r) {
        JsonObject plan = store.table("plans").get(r.param("cloudType"));
        if (plan == null) return fail(400, "套餐不存在");
        String id = store.newId();
        double price = plan.get("price").getAsInt() / 100.0;
        store.table("ys_orders").put(id, obj("id", Long.parseLong(id), "userid", r.userId,
                "deviceSerial", r.param("deviceSerial"), "cloudType", r.param("cloudType"), "orderPrice", price,
                "orderStatus", 0, "ysCloudStoragePackage", obj("description", plan.get("cloudProductName"))));
        return ok(obj("id", Long.parseLong(id), "orderPrice", price));
    }

    /** The user's order of that orderId, or null. */
    private JsonObject order(Request r) {
        JsonObject order = store.table("ys_orders").get(r.param("orderId"));
        return order != null && order.get("userid").getAsString().equals(r.userId) ? order : null;
    }

    private JsonElement prepay(Request r) {
        JsonObject order = order(r);
        if (order == null || order.get("orderStatus").getAsInt() != 0) return fail(400, "订单不可支付");
        String prepayId = "prepay" + order.get("id").getAsString();
        if (r.param("payType").equals("ali")) {
            return ok("out_trade_no=" + order.get("id").getAsString() + "&total_amount=" + order.get("orderPrice"));
        }
        return ok(obj("appId", "wx-stand-in", "partnerId", "vendor", "prepayId", prepayId,
                "nonceStr", UUID.randomUUID().toString().replace("-", ""),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", prepayId));
    }

    /** The user's orders, newest first (isAsc=true: oldest first), of one orderStatus when it is sent. */
    private JsonElement orderPage(Request r) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : store.table("ys_orders").values()) {
            if (!order.get("userid").getAsString().equals(r.userId)) continue;
            if (!r.param("orderStatus").isEmpty() && !order.get("orderStatus").getAsString().equals(r.param("orderStatus"))) continue;
            if (r.param("isAsc").equals("true")) orders.add(order);
            else orders.add(0, order);
        }
        int size = Integer.parseInt(r.param("pageSize"));
        int from = Math.min(orders.size(), (Integer.parseInt(r.param("pageNum")) - 1) * size);
        int to = Math.min(orders.size(), from + size);
        return ok(obj("list", orders.subList(from, to), "hasNext", to < orders.size()));
    }
}
