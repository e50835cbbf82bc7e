package com.cymedex.smartaquariumpro;

import com.google.gson.JsonObject;
import com.mzhy.http.okhttp.OkHttpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AVOSService;
import cn.leancloud.core.PaasClient;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okio.ByteString;
import vendorservice.Accounts;
import vendorservice.Store;
import vendorservice.VendorService;

/**
 * Test support: runs the local stand-in of the vendor's service (stubs/server) in this JVM and
 * gives OkHttpUtils a client that sends every request to it, as http://127.0.0.1:PORT/HOST/PATH;
 * LeanCloud's server URL is the service.
 */
public final class LocalService {

    private static VendorService service;
    private static OkHttpClient client;

    private LocalService() {
    }

    /** Starts the service once (on a free port), resets its data to the shipped files, installs the client. */
    public static VendorService start() throws Exception {
        if (service == null) {
            service = VendorService.start(0);
            String local = "http://127.0.0.1:" + service.port() + "/";
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
                return chain.proceed(chain.request().newBuilder()
                        .url(local + url.host() + url.encodedPath() + query).build());
            }).build();
        }
        service.reset();
        OkHttpUtils.initClient(client);
        leanCloudHere("http://127.0.0.1:" + service.port() + "/");
        return service;
    }

    /**
     * Points LeanCloud's server URL (MyApplication sets it from leancloud_server_url) at the service.
     * LeanCloud builds its storage client once, with the URL of that time: it is dropped so the next
     * call builds it with this one.
     */
    private static void leanCloudHere(String url) throws ReflectiveOperationException {
        AVOSCloud.setServer(AVOSService.API, url);
        for (String name : new String[]{"apiService", "storageClient"}) {
            Field field = PaasClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static Store store() {
        return service.store();
    }

    /** Registers an account with that plain password and returns its record (userid, phone, ...). */
    public static JsonObject addAccount(String phone, String password) {
        return Accounts.add(store(), phone, ByteString.encodeUtf8(password).md5().hex(), "86");
    }

    /** The last SMS code the service sent to that phone, or null. */
    public static String lastCode(String phone) {
        String code = null;
        for (JsonObject sms : store().table("sms").values()) {
            if (sms.get("phone").getAsString().equals(phone)) code = sms.get("code").getAsString();
        }
        return code;
    }

    /** Runs the main looper until no request is under way and every reply has been delivered. */
    public static void idle() throws InterruptedException {
        do {
            for (int i = 0; i < 2000 && busy(); i++) Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        } while (busy());
    }

    private static boolean busy() {
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0;
    }
}
