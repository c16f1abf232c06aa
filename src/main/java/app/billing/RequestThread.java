/*
 * Background thread that runs a single Graph API request through the owner's session. It routes
 * the reply or the kind of I/O failure to the matching RequestCallback method, passing back the
 * caller's state object.
 */
package app.billing;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class RequestThread extends Thread {
    final FacebookRequestRunner owner;
    private final Object userData;
    private final String path;
    private final FacebookRequestRunner.RequestCallback callback;
    private final Bundle params;
    private final String method;

    RequestThread(FacebookRequestRunner facebookRequestRunner, String path, Bundle params, 
            String method, FacebookRequestRunner.RequestCallback callback, Object userData) {
        super();
        this.owner = facebookRequestRunner;
        this.path = path;
        this.params = params;
        this.method = method;
        this.callback = callback;
        this.userData = userData;
    }

    public void run() {
        // The request and all callbacks run on this thread, so a callback that touches views must
        // post to the UI thread itself.
        try {
            String result = owner.session.request(path, params, method);

            callback.onSuccess(result, userData);
        } catch (FileNotFoundException e) {
            // FileNotFoundException and MalformedURLException are subclasses of IOException, so
            // their catches must come before the IOException one. Otherwise Java rejects them as
            // unreachable.
            callback.onFileNotFound(e, userData);
        } catch (MalformedURLException e) {
            callback.onMalformedUrl(e, userData);
        } catch (IOException e) {
            callback.onIOError(e, userData);
        }
    }
}
