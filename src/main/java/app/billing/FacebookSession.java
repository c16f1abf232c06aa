/*
 * Holds one access token with its expiry. authorize opens a WebViewDialog on the OAuth URL and, on
 * success, stores the token and turns the relative expires_in seconds into an absolute time before
 * passing the values on. request adds the token to the parameters and calls the graph server
 * synchronously, so on Android it must not run on the main thread.
 */
package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A graph session: its access token and expiry, the OAuth dialog that obtains them, and requests
 * to the graph server, whose address comes from the setting numi.graph (a system property).
 */
public class FacebookSession {
    /**
     * Read from the system property when the class loads, with the localhost address as default;
     * being public and non-final, it can be reassigned for later requests.
     */
    public static String graphUrl = System.getProperty("numi.graph", "http://localhost:8080/graph/");

    public interface DialogListener {
        void onSuccess(Bundle values);

        void onCancel();

        void onError(AppException e);

        void onError(DialogError e);
    }

    /**
     * Sent as client_id in the OAuth URL.
     */
    private final String appId;
    private String accessToken;
    /** When the token expires, in milliseconds since the epoch; 0 for never. */
    private long expiresIn;

    public FacebookSession(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * For example, with expiresIn 5000 the token is valid only while the clock reads below 5000
     * ms; 0 never expires.
     */
    public boolean isValid() {
        return accessToken != null && (expiresIn == 0 || System.currentTimeMillis() < expiresIn);
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
        // Permissions are joined with commas, so {"email","user_likes"} gives
        // scope=email,user_likes.
        String url = graphUrl + "dialog/oauth?client_id=" + appId + "&redirect_uri=fbconnect://success&scope="
                + TextUtils.join(",", permissions);
        new WebViewDialog(activity, url, new DialogListener() {
            public void onSuccess(Bundle values) {
                setAccessToken(values.getString("access_token"));
                // A missing expires_in defaults to "0", which means no expiry.
                String expires = values.getString("expires_in", "0");
                // For example "3600" sets the expiry to now plus 3,600,000 ms.
                setExpiresIn(expires.equals("0") ? 0 : System.currentTimeMillis() + Long.parseLong(expires) * 1000);
                // A missing access_token leaves the session invalid, which is reported as an error
                // instead of success.
                if (isValid()) {
                    listener.onSuccess(values);
                } else {
                    listener.onError(new AppException("Failed to receive access token."));
                }
            }

            public void onCancel() {
                listener.onCancel();
            }

            public void onError(AppException e) {
                listener.onError(e);
            }

            public void onError(DialogError e) {
                listener.onError(e);
            }
        }).show();
    }

    /**
     * Sends params with the access token to the graph path and returns the reply's body.
     */
    public String request(String path, Bundle params, String method) throws IOException {
        // Changes the caller's Bundle: the token stays in params after the call.
        params.putString("access_token", accessToken);
        StringBuilder form = new StringBuilder();
        for (String key : params.keySet()) {
            // Keys and values are URL-encoded as UTF-8; String.valueOf turns a missing or
            // non-string value into "null".
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.getString(key)), "UTF-8"));
        }
        boolean post = method.equals("POST");
        // For methods other than POST the form goes into the query string; only POST sends it as
        // the body.
        HttpURLConnection connection = (HttpURLConnection) new URL(graphUrl + path + (post ? "" : "?" + form)).openConnection();
        connection.setRequestMethod(method);
        if (post) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        // getInputStream throws IOException for error statuses, so a 4xx or 5xx reply reaches the
        // caller as an exception, not as a body.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int read; (read = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, read);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
