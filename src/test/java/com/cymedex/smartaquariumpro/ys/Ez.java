package com.cymedex.smartaquariumpro.ys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cymedex.smartaquariumpro.LocalService;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.MethodChannels;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.videogo.openapi.EZCloudStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Test support for the camera part: a signed-in user, the clouds reset, waiting for tasks. */
final class Ez {

    private Ez() {
    }

    /** Resets the vendor service and the camera cloud, signs a user in; returns the Dart side of a started MainActivity. */
    static DartExecutor signedIn() throws Exception {
        LocalService.start();
        EZCloudStandIn.reset();
        JsonObject account = LocalService.addAccount("13900001111", "secret1");
        String userId = account.get("userid").getAsString();
        ShareUtils.put(RuntimeEnvironment.getApplication(), "user_id", userId);
        ShareUtils.put(RuntimeEnvironment.getApplication(), "token", LocalService.start().newToken(userId));
        return Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
    }

    /** Runs the main looper, the HTTP calls and the background tasks until done holds (at most 10 s). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            LocalService.idle();
            Thread.sleep(10);
        }
        LocalService.idle();
        assertTrue(done.getAsBoolean());
    }

    /** The Dart side calls native: asserts the handler answered success; the EZVIZ token's reply is delivered. */
    static void dartCalls(DartExecutor dart, String method, Object arguments) throws InterruptedException {
        String[] answer = {"nothing"};
        dart.callNative(MethodChannels.CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success";
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        assertEquals("success", answer[0]);
        LocalService.idle();
    }

    /** Clicks the view (below root) that shows that text. */
    static void clickText(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) clickText(group.getChildAt(i), text);
        }
    }

    /** Starts the activity the given one opened, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
