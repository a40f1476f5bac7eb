/*
 * Builds each request URL from the domain resource, api.php and the i, route and optional yz_token
 * query parameters, and sends the body a subclass chose through one shared client. The answer is
 * parsed on OkHttp's thread. Then one hook is chosen on the main thread from the HTTP code and the
 * parsed result, and onComplete() always follows it. The base keeps no per-request state;
 * subclasses decide where the hooks lead.
 */
package com.rennolix.tjp.yunzhong.utils.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennolix.tjp.R;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends requests to the Yz API at R.string.yz_domain, one route each, off the main thread. The
 * answer is parsed once into a YzBaseModel and handed to the hooks on the main thread: success
 * (result 1), failure (with the server's message) or authorization failure (HTTP 401), then
 * onComplete(). The stored token goes with every request as yz_token.
 */
public class YzBaseApiUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Shared by every subclass and instance, so all requests use one connection pool and
     * dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    protected Context context;
    protected YzSpImp yzSpImp;

    protected YzBaseApiUtils(Context context) {
        this.context = context;
        // Token storage is read at each URL build, so a token saved later goes with the next
        // request.
        yzSpImp = YzSpImp.getInstance(context);
    }

    protected void onSuccessCallback(String content) {
    }

    protected void onSuccessCallback(String content, YzBaseModel baseModel) {
    }

    protected void onFailureCallback(int errorNo, String errorMsg) {
    }

    protected void onComplete() {
    }

    protected void onAuthorizationFailureCallback() {
    }

    protected void postDataTaskByJson(String route, FormBody.Builder builder) {
        FormBody form = builder.build();
        JsonObject json = new JsonObject();
        // Every value becomes a JSON string, e.g. "3" is sent as "3", not 3. A repeated name keeps
        // only its last value.
        for (int i = 0; i < form.size(); i++) {
            json.addProperty(form.name(i), form.value(i));
        }
        send(new Request.Builder().url(url(route)).post(RequestBody.create(JSON, json.toString())));
    }

    /**
     * The map's values may already be org.json objects and arrays; they are sent as such.
     */
    protected void postDataTaskByJson(String route, Map<String, Object> params) {
        send(new Request.Builder().url(url(route)).post(RequestBody.create(JSON, new JSONObject(params).toString())));
    }

    protected void postDataTask(String route, FormBody.Builder builder) {
        send(new Request.Builder().url(url(route)).post(builder.build()));
    }

    protected void postDataTask(String route, MultipartBody.Builder builder) {
        send(new Request.Builder().url(url(route)).post(builder.setType(MultipartBody.FORM).build()));
    }

    protected void getDataTask(String route, FormBody.Builder builder) {
        FormBody form = builder.build();
        HttpUrl.Builder url = url(route).newBuilder();
        // HttpUrl percent-encodes each form pair as a query parameter; the GET carries no body.
        for (int i = 0; i < form.size(); i++) {
            url.addQueryParameter(form.name(i), form.value(i));
        }
        send(new Request.Builder().url(url.build()).get());
    }

    private HttpUrl url(String route) {
        // Domain D and route a.b give D/api.php?i=…&route=a.b, with &yz_token=… added only when a
        // non-empty token is stored. HttpUrl.get throws on a domain that is not an http or https
        // URL.
        HttpUrl.Builder url = HttpUrl.get(context.getString(R.string.yz_domain)).newBuilder()
                .addPathSegment("api.php")
                .addQueryParameter("i", context.getString(R.string.yz_i))
                .addQueryParameter("route", route);
        if (!TextUtils.isEmpty(yzSpImp.getToken())) {
            url.addQueryParameter("yz_token", yzSpImp.getToken());
        }
        return url.build();
    }

    private void send(Request.Builder request) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure or timeout gives code -1 and the exception message, which
                // becomes the text "null" when the exception has none.
                deliver(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the response once the body has been read into a string; a missing body
                // counts as empty text.
                try (Response r = response) {
                    deliver(r.code(), r.body() == null ? "" : r.body().string());
                }
            }
        });
    }

    private void deliver(int httpCode, String content) {
        YzBaseModel model = parse(content);
        new Handler(Looper.getMainLooper()).post(() -> {
            // 401 is checked first, so even a body with result 1 goes to the authorization hook.
            if (httpCode == 401) {
                onAuthorizationFailureCallback();
            } else if (model != null && model.result == 1) {
                onSuccessCallback(content, model);
            } else if (model != null) {
                onFailureCallback(model.result, model.msg);
            } else {
                // Unparseable text, e.g. an HTML page with code 500, reports the HTTP code and the
                // raw text.
                onFailureCallback(httpCode, content);
            }
            onComplete();
        });
    }

    /**
     * Returns null when the text is not a JSON object or result cannot be read as an int; ""
     * parses to JsonNull and throws. A missing result counts as 0 and a missing or null msg as "".
     * data keeps a primitive's text or an object's JSON, e.g. {"a":1}.
     */
    private static YzBaseModel parse(String content) {
        try {
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            YzBaseModel model = new YzBaseModel();
            model.result = json.has("result") ? json.get("result").getAsInt() : 0;
            model.msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull()) {
                model.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            return model;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
