package com.cymedex.smartaquariumpro.currency;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mzhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads pictures to the vendor's file server (Constants.jiyinfile) and reports each picture's
 * address there to the listener set through setUploadManager, on the main looper.
 */
public class QiNiuUPImgP {

    private Context context;
    private UpImgReturn upImgReturn;

    public QiNiuUPImgP(Context context) {
        this.context = context;
    }

    /**
     * Read when an upload ends, so it may be set after upImg is called.
     */
    public void setUploadManager(UpImgReturn upImgReturn) {
        this.upImgReturn = upImgReturn;
    }

    /**
     * Sends file under key (null: a new unique name) with the saved "token" header. id and qn come
     * back unchanged with the address, so the caller can tell its pictures apart.
     */
    public void upImg(final int id, File file, final String qn, String key) {
        final String name = key != null ? key : "evaluate/" + UUID.randomUUID() + ".jpg";
        Request request = new Request.Builder()
                .url(HttpUrl.get(Constants.jiyinfile + "file/upload").newBuilder().addQueryParameter("key", name).build())
                .addHeader("token", ShareUtils.getString(context, "token"))
                .post(RequestBody.create(MediaType.get("image/jpeg"), file))
                .build();
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> upImgReturn.error(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final SoEBean bean;
                try {
                    bean = new Gson().fromJson(response.body().string(), SoEBean.class);
                } catch (JsonParseException e) {
                    response.close();
                    main.post(() -> upImgReturn.error(e.getMessage()));
                    return;
                }
                response.close();
                if (bean != null && bean.getCode() == 200) {
                    main.post(() -> upImgReturn.success(id, qn, Constants.jiyinfile + name));
                } else {
                    main.post(() -> upImgReturn.error(bean == null ? "" : bean.getMessage()));
                }
            }
        });
    }

    public interface UpImgReturn {
        /**
         * id and qn as given to upImg, img the picture's address.
         */
        void success(int id, String qn, String img);

        void error(String msg);
    }
}
