/*
 * Base login dialog listener that logs each error and sends its message to every registered
 * session listener. Success notifies them too, and a cancel does nothing.
 */
package app.billing;

import android.os.Bundle;
import android.util.Log;

class LoggingRequestListener implements FacebookSession.DialogListener {
    private static final String TAG = LoggingRequestListener.class.getSimpleName();

    @Override
    public void onError(AppException e) 
    {
       Log.e(TAG, e.getMessage(), e);
       ListenerRegistry.notifyError(e.getMessage());
    }

    @Override
    public void onError(DialogError e) 
    {
       Log.e(TAG, e.getMessage(), e);
       ListenerRegistry.notifyError(e.getMessage());
    }

    /**
     * A cancel reaches no listener, so nothing waiting on success or error is told.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(Bundle values) 
    {
       ListenerRegistry.notifySuccess();
    }
}
