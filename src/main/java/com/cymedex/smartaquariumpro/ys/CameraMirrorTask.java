/*
 * Sends a mirror command for one camera channel by posting a form to the cloud service's PTZ
 * mirror endpoint, using the SDK's current access token, and returns the reply's code and msg.
 * Parameters are the device serial, then the channel number. runInBackground calls cameraMirror,
 * which builds the form and relies on postCameraJSON for the blocking HTTP call and the JSON
 * parsing.
 */
package com.cymedex.smartaquariumpro.ys;

import android.content.Context;

import com.mzhy.http.okhttp.OkHttpUtils;
import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//摄像头镜像翻转
public class CameraMirrorTask extends BaseNetworkTask<String,DefaultHttpResult>{

    private OkHttpClient mClient;
    public CameraMirrorTask(Context context) {
        super(context);
        setProgressDialog(true, "loading...");
        // Derives a client from the shared OkHttpUtils client, keeping its other settings while
        // setting read, write and connect timeouts to 30 seconds each.
        mClient = OkHttpUtils.getOkHttpClient().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    protected DefaultHttpResult runInBackground(List<String> list) {
        DefaultHttpResult defaulthttpresult = new DefaultHttpResult();
        try {
            // The list must hold the serial at index 0 and the channel number at index 1.
            defaulthttpresult = cameraMirror(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), list.get(0), list.get(1));
        } catch (IOException e) {
            // On an I/O or JSON error the result carries only the exception message; the code
            // stays whatever the default constructor gave it.
            defaulthttpresult.setMsg(e.getMessage());
        } catch (JSONException e) {
            defaulthttpresult.setMsg(e.getMessage());
        }
        return defaulthttpresult;
    }

    public DefaultHttpResult cameraMirror(String accessToken, String deviceSerial, String channelNo) throws IOException, JSONException
    {
        FormBody requestBody = new FormBody.Builder()
                .add("accessToken", accessToken)
                .add("deviceSerial", deviceSerial)
                .add("channelNo", channelNo)
                .add("command", String.valueOf(2))
                .build();
        JSONObject json = postCameraJSON("https://open.ys7.com/api/lapp/device/ptz/mirror", requestBody);
        // getString throws JSONException if either key is missing, and runInBackground turns that
        // into a result holding only the message.
        String code = json.getString("code");
        String msg = json.getString("msg");
        return new DefaultHttpResult(code, msg);
    }

    private JSONObject postCameraJSON(String url, FormBody requestBody) throws IOException, JSONException
    {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = mClient.newCall(request);
        // execute blocks until the reply arrives, so this must run off the main thread, as it does
        // from runInBackground.
        Response response = call.execute();
        String data = response.body().string();
        // A body that is not a JSON object makes this constructor throw JSONException.
        JSONObject json = new JSONObject(data);
        return json;
    }
}
