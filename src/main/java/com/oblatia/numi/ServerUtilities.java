package com.oblatia.numi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.billing.AsyncHttpClient;
import app.billing.ClientInfoStore;
import app.billing.PushResultHandler;
import app.billing.RequestParams;
import app.billing.ResponseHandler;

/**
 * Talks to the app's server: every request is a form field "data" holding a JSON object with the
 * action, the device type and the device hash.
 */
public final class ServerUtilities {

    public static void registerDevice(Context context, String account, String push) {
        post(context, o.ۦ.ͺ, "register", new PushResultHandler(context), "email", account, "push", push);
    }

    /**
     * Posts action with the given field names and values, in pairs, to url.
     */
    public static void post(Context context, String url, String action, ResponseHandler handler, String... fields) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("actionn", action);
        data.put("devicet", "2");
        data.put("hashk", ClientInfoStore.buildInfo(context).price);
        for (int i = 0; i < fields.length; i += 2) {
            data.put(fields[i], fields[i + 1]);
        }
        RequestParams params = new RequestParams();
        params.put("data", new JSONObject(data).toString());
        new AsyncHttpClient().ˊ(url, params, handler);
    }
}
