// Local stand-in of the vendor's HTTP service: accounts (a plain sign-in stand-in) and the questionnaire.
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;

/**
 * Accounts by phone (table "accounts": userid, phone, countryCode, password as the app sends it,
 * i.e. md5; nickname, avatar, wechat, iot_username, iot_password). An SMS code is printed in the
 * log and kept in "sms" by smsId (phone, code, token) until a sign-up, code log-in, reset or bind
 * uses it. The stand-in has no WeChat server: a WeChat code is taken as the WeChat user's id.
 * Stored also: "devices" (upload_info by phoneUniqueId), "questionnaires" (answers by userid),
 * "survey" (the questions, data/survey.json).
 */
public class Accounts implements Area {

    private static final SecureRandom RANDOM = new SecureRandom();
    private Store store;
    private VendorService service;

    @Override
    public void seed(Store store) {
        for (JsonElement account : store.load("accounts.json").getAsJsonArray()) {
            JsonObject a = account.getAsJsonObject();
            add(store, a.get("phone").getAsString(), a.get("password").getAsString(), "86")
                    .addProperty("nickname", a.get("nickname").getAsString());
        }
        store.table("survey").put("current", store.load("survey.json").getAsJsonObject());
    }

    /** Registers an account (password as the app sends it: md5; "" for none) and returns its record. */
    public static JsonObject add(Store store, String phone, String password, String countryCode) {
        String userid = store.newId();
        JsonObject account = obj("userid", userid, "phone", phone,
                "countryCode", countryCode.isEmpty() ? "86" : countryCode, "password", password,
                "nickname", phone, "avatar", "", "iot_username", "iot" + userid,
                "iot_password", Long.toHexString(RANDOM.nextLong()));
        store.table("accounts").put(phone, account);
        return account;
    }

    @Override
    public void register(VendorService service) {
        this.service = service;
        this.store = service.store();
        service.route("send_code", false, this::sendCode);
        service.route("yz_code", false, r -> code(r, r.param("phone")) == null ? wrongCode()
                : ok(obj("smsId", r.param("smsId"), "token", r.param("token"), "username", r.param("phone"))));
        service.route("sign_up", false, this::signUp);
        service.route("login", false, this::login);
        service.route("yzmlogin", false, this::codeLogin);
        service.route("reset_psd", false, this::resetPassword);
        service.route("modify_psd", true, this::modifyPassword);
        service.route("updatetoken", true, r -> {
            service.dropToken(r.token);
            return ok(obj("token", service.newToken(r.userId)));
        });
        service.route("wxcode", false, this::weChatLogin);
        service.route("bindthirdpartylogin", false, this::bind);
        service.route("exit", true, r -> {
            service.dropToken(r.token);
            store.table("devices").remove(r.param("phoneUniqueId"));
            return ok(null);
        });
        service.route("upload_info", true, r -> {
            store.table("devices").put(r.param("phoneUniqueId"), r.paramsJson());
            return ok(null);
        });
        service.route("isquestionnaire", true, r -> ok(store.table("questionnaires").containsKey(r.userId)));
        service.route("survey", true, r -> ok(store.table("survey").get("current")));
        service.route("commit", true, r -> {
            store.table("questionnaires").put(r.userId, obj("topicId", r.param("topicId"),
                    "answers", JsonParser.parseString(r.param("questionnaires"))));
            return ok(null);
        });
    }

    private JsonElement sendCode(Request r) {
        String phone = r.param("phone");
        if (phone.isEmpty()) return fail(400, "手机号不能为空");
        String smsId = store.newId();
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String token = Long.toHexString(RANDOM.nextLong());
        store.table("sms").put(smsId, obj("phone", phone, "code", code, "token", token));
        System.out.println("[vendor] SMS to " + phone + ": code " + code);
        return ok(obj("smsId", smsId, "uuid", smsId, "token", token, "username", phone));
    }

    /** The SMS entry the request's smsId, token and valiCode match for that phone, or null. */
    private JsonObject code(Request r, String phone) {
        JsonObject sms = store.table("sms").get(r.param("smsId"));
        if (sms == null || !sms.get("phone").getAsString().equals(phone)
                || !sms.get("token").getAsString().equals(r.param("token"))
                || !sms.get("code").getAsString().equals(r.param("valiCode"))) return null;
        return sms;
    }

    private static JsonObject wrongCode() {
        return fail(400, "验证码错误");
    }

    private JsonElement signUp(Request r) {
        String phone = r.param("identifier");
        if (code(r, phone) == null) return wrongCode();
        if (store.table("accounts").containsKey(phone)) return fail(400, "该手机号已注册");
        store.table("sms").remove(r.param("smsId"));
        add(store, phone, r.param("credential"), r.param("countryCode"));
        return ok(obj("username", phone));
    }

    private JsonElement login(Request r) {
        JsonObject account = store.table("accounts").get(r.param("username"));
        if (account == null) return fail(400, "账号不存在");
        String password = account.get("password").getAsString();
        if (password.isEmpty() || !password.equals(r.param("psw"))) return fail(400, "密码错误");
        return signedIn(account);
    }

    /** Logs in by SMS code; an unknown phone gets an account (without password). */
    private JsonElement codeLogin(Request r) {
        String phone = r.param("phone");
        if (code(r, phone) == null) return wrongCode();
        store.table("sms").remove(r.param("smsId"));
        JsonObject account = store.table("accounts").get(phone);
        if (account == null) account = add(store, phone, "", r.param("countryCode"));
        return signedIn(account);
    }

    private JsonElement resetPassword(Request r) {
        String phone = r.param("phone");
        JsonObject account = store.table("accounts").get(phone);
        if (code(r, phone) == null) return wrongCode();
        if (account == null) return fail(400, "账号不存在");
        store.table("sms").remove(r.param("smsId"));
        account.addProperty("password", r.param("newpassword"));
        return ok(null);
    }

    private JsonElement modifyPassword(Request r) {
        JsonObject account = byUserId(r.userId);
        if (!account.get("password").getAsString().equals(r.param("password"))) return fail(400, "原密码错误");
        account.addProperty("password", r.param("newpassword"));
        return ok(null);
    }

    /** A bound WeChat user is logged in; otherwise data.isBind is false and the app asks for a phone. */
    private JsonElement weChatLogin(Request r) {
        for (JsonObject account : store.table("accounts").values()) {
            if (account.has("wechat") && account.get("wechat").getAsString().equals(r.param("code"))) {
                return signedIn(account);
            }
        }
        return ok(obj("isBind", false));
    }

    /** Binds the WeChat user (code) to the phone proved by SMS code, registering the phone if new. */
    private JsonElement bind(Request r) {
        String phone = r.param("phone");
        if (code(r, phone) == null) return wrongCode();
        store.table("sms").remove(r.param("smsId"));
        JsonObject account = store.table("accounts").get(phone);
        if (account == null) account = add(store, phone, "", r.param("countryCode"));
        account.addProperty("wechat", r.param("code"));
        return signedIn(account);
    }

    private JsonObject byUserId(String userid) {
        for (JsonObject account : store.table("accounts").values()) {
            if (account.get("userid").getAsString().equals(userid)) return account;
        }
        return null;
    }

    /** The log-in reply the app's UserBean reads, with a new token. */
    private JsonElement signedIn(JsonObject a) {
        String userid = a.get("userid").getAsString();
        String phone = a.get("phone").getAsString();
        String token = service.newToken(userid);
        JsonObject iot = obj("iot_username", a.get("iot_username"), "iot_password", a.get("iot_password"));
        return ok(obj("token", token, "user_id", userid, "phone", phone,
                "isBind", a.has("wechat"),
                "isQuestionnaire", store.table("questionnaires").containsKey(userid),
                "tokenJson", obj("token", token, "userid", userid, "username", phone, "type", "PHONE"),
                "iotJson", iot,
                "tuyaJson", obj("tuya_username", a.get("iot_username"), "tuya_password", a.get("iot_password")),
                "user", obj("countryCode", a.get("countryCode"), "nickname", a.get("nickname"), "avatar", a.get("avatar"))));
    }
}
