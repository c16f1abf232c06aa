/*
 * Runs Graph API requests for a FacebookSession without blocking the caller. Each request gets its
 * own RequestThread, which calls the session and reports the result or failure to a
 * RequestCallback along with the caller's state object.
 */
package app.billing;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookRequestRunner {
    FacebookSession session;

    public FacebookRequestRunner(FacebookSession session) {
        this.session = session;
    }

    /**
     * A new thread is started on each call, so callback methods run off the calling thread and
     * replies to separate calls may arrive in any order.
     */
    public void executeRequest(String graphPath, Bundle params, String httpMethod, RequestCallback callback, Object state) {
        RequestThread requestThread = new RequestThread(this, graphPath, params, httpMethod, callback, state);
        requestThread.start();
    }

    public interface RequestCallback {
        void onSuccess(String response, Object state);
        void onFileNotFound(FileNotFoundException e, Object state);
        void onIOError(IOException e, Object state);
        void onMalformedUrl(MalformedURLException e, Object state);
    }
}
