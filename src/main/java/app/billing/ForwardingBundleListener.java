/*
 * Login listener used by FacebookShare.authorize. It forwards the outcome to an optional
 * ResultCallback and then to LoggingRequestListener, which logs it and tells ListenerRegistry.
 */
package app.billing;

import android.os.Bundle;

class ForwardingBundleListener extends LoggingRequestListener {
    private final ResultCallback callback;
    final FacebookShare outer;

    ForwardingBundleListener(FacebookShare _outer, ResultCallback c) 
    {
       super();
       outer = _outer;
       callback = c;
    }

    @Override
    public void onError(AppException e) 
    {
       // The direct callback is told first, then the superclass logs and notifies every registered
       // session listener.
       if(callback != null)
       {
          callback.onError(e.getMessage());
       }
       super.onError(e);
    }

    @Override 
    public void onError(DialogError e)
    {
       if(callback != null)
        callback.onError(e.getMessage());
       super.onError(e);
    }

    @Override
    public void onSuccess(Bundle values) 
    {
       // The session is saved before any callback runs, so listeners that read the stored token
       // see the new one.
       SessionStore.saveSession(outer.session, outer.activity);
       if(callback != null)
        callback.onSuccess();
       super.onSuccess(values);
    }

}
