package com.rennolix.tjp.biyingniao.utils.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rennolix.tjp.R;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts forms to the Byn API at R.string.byn_domain, off the main thread, with the app key and the
 * stored token (the v3 one, else the v2 one) or the one given. The answer is parsed once into a
 * BynBaseModel and handed to the hooks on the main thread: success (code 200), failure (with the
 * server's message) or authorization failure (HTTP 401), then onComplete().
 */
public class BynBaseApiUtils {
    /**
     * A single client serves every request, so they share its connections.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected Context context;
    private final Gson gson = new Gson();

    protected BynBaseApiUtils(Context context) {
        this.context = context;
    }

    protected void onSuccessCallback(String content) {
    }

    protected void onSuccessCallback(String content, BynBaseModel model) {
    }

    protected void onFailureCallback(int code, String msg) {
    }

    protected void onAuthorizationFailureCallback() {
    }

    protected void onComplete() {
    }

    protected void postDataTask(String path, FormBody.Builder builder) {
        String token = BynSpImpV3.getInstance(context).getToken();
        // The v3 token wins. The v2 token is used only when the v3 one is empty.
        if (TextUtils.isEmpty(token)) {
            token = BynSpImp.getInstance(context).getToken();
        }
        postDataTask(path, builder, token);
    }

    /**
     * Posts with this token, for a request of the login that stored it.
     */
    protected void postDataTask(String path, FormBody.Builder builder, String token) {
        // The fields are added to the caller's builder, so a reused builder would send them twice.
        builder.add("app_key", context.getString(R.string.byn_app_key));
        builder.add("token", token);
        // The path is appended directly to byn_domain with no separator added.
        Request request = new Request.Builder().url(context.getString(R.string.byn_domain) + path).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is reported with code -1. When the exception has no message,
                // the text is "null".
                deliver(-1, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection, whatever happens in the parse.
                try (Response r = response) {
                    String content = r.body() == null ? "" : r.body().string();
                    BynBaseModel model = null;
                    try {
                        // An empty body makes fromJson return null, and a non-object body throws.
                        // Both end up here with a null model.
                        model = gson.fromJson(content, Envelope.class).model();
                    } catch (RuntimeException ignored) {
                        // Not a Byn answer: reported as a failure with the HTTP code.
                    }
                    deliver(r.code(), model, content);
                }
            }
        });
    }

    private void deliver(int httpCode, BynBaseModel model, String content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A 401 is checked first, whatever the body holds.
            if (httpCode == 401) {
                onAuthorizationFailureCallback();
            } else if (model != null && model.code == 200) {
                onSuccessCallback(content, model);
            } else if (model != null) {
                onFailureCallback(model.code, model.msg);
            } else {
                // For example, HTTP 502 with an HTML body gives onFailureCallback(502, that HTML).
                onFailureCallback(httpCode, content);
            }
            // This runs after every outcome, including the authorization failure.
            onComplete();
        });
    }

    /**
     * The answer as sent, with data still a JSON tree.
     */
    private static class Envelope {
        int code;
        String msg;
        com.google.gson.JsonElement data;

        BynBaseModel model() {
            BynBaseModel model = new BynBaseModel();
            model.code = code;
            model.msg = msg;
            // The data keeps its JSON form. An object {"a":1} becomes {"a":1}, and a JSON string
            // "x" keeps its quotes as "x".
            model.data = data == null || data.isJsonNull() ? null : data.toString();
            return model;
        }
    }
}
