/*
 * Turns the outcome of a feed post into app-wide events. Success fires the inventory-ready
 * notification. A missing resource, a bad URL or any other I/O error is logged and fires the
 * inventory-updated notification. It runs on the request thread.
 */
package app.billing;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FeedPostListener implements FacebookRequestRunner.RequestCallback {
    private static final String TAG = FeedPostListener.class.getSimpleName();

    @Override
    public void onSuccess(String response, Object state) {
        // The response body and the state object are not read. Success is only signalled.
        ListenerRegistry.notifyInventoryReady();
    }

    @Override
    public void onFileNotFound(FileNotFoundException e, Object state) {
        Log.e(TAG, e.getMessage(), e);
        ListenerRegistry.notifyInventoryUpdated();
    }

    @Override
    public void onIOError(IOException e, Object state) {
        Log.e(TAG, e.getMessage(), e);
        ListenerRegistry.notifyInventoryUpdated();
    }

    @Override
    public void onMalformedUrl(MalformedURLException e, Object state) {
        Log.e(TAG, e.getMessage(), e);
        ListenerRegistry.notifyInventoryUpdated();
    }
}
