package com.cymedex.smartaquariumpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.builder.PostFormBuilder;
import com.mzhy.http.okhttp.callback.StringCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;
import okio.ByteString;

/** The local vendor service through the okhttputils replacement: register by SMS code, then log in. */
@RunWith(RobolectricTestRunner.class)
public class VendorServiceTest {

    private static JsonObject post(int line, int path, String... params) throws Exception {
        PostFormBuilder builder = OkHttpUtils.post()
                .url(Constants.getHttpLine(line) + RuntimeEnvironment.getApplication().getString(path));
        for (int i = 0; i < params.length; i += 2) builder.addParams(params[i], params[i + 1]);
        JsonObject[] reply = new JsonObject[1];
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                reply[0] = JsonParser.parseString(response).getAsJsonObject();
            }
        });
        LocalService.idle();
        assertNotNull(reply[0]);
        return reply[0];
    }

    @Test
    public void signUpThenLogIn() throws Exception {
        LocalService.start();
        String phone = "13911112222";
        String md5 = ByteString.encodeUtf8("secret1").md5().hex();
        JsonObject sent = post(1, R.string.send_code, "phone", phone, "type", "register").getAsJsonObject("data");
        String[] signUp = {"identifier", phone, "credential", md5, "token", sent.get("token").getAsString(),
                "smsId", sent.get("smsId").getAsString(), "valiCode", "x"};
        assertEquals("验证码错误", post(1, R.string.sign_up, signUp).get("message").getAsString());

        signUp[signUp.length - 1] = LocalService.lastCode(phone);
        assertEquals(200, post(1, R.string.sign_up, signUp).get("code").getAsInt());
        assertEquals(md5, LocalService.store().table("accounts").get(phone).get("password").getAsString());

        JsonObject login = post(1, R.string.login, "username", phone, "psw", md5);
        assertEquals(200, login.get("code").getAsInt());
        String token = login.getAsJsonObject("data").getAsJsonObject("tokenJson").get("token").getAsString();
        assertEquals(LocalService.store().table("accounts").get(phone).get("userid").getAsString(),
                LocalService.store().table("tokens").get(token).get("userid").getAsString());
        assertEquals("密码错误", post(1, R.string.login, "username", phone, "psw", "wrong").get("message").getAsString());
    }
}
