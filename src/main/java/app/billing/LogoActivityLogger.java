/*
 * Holds a LogoActivity and overrides onSuccess and onFailure only to call the base ResponseHandler
 * versions, adding no behavior.
 */
package app.billing;

import com.oblatia.numi.LogoActivity;

public class LogoActivityLogger extends ResponseHandler {
    final LogoActivity activity;

    public LogoActivityLogger(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String object) {
        super.onSuccess(object);
    }

    @Override
    public void onFailure(Throwable e, String errorResponse) {
        super.onFailure(e, errorResponse);
    }
}
