package app.billing;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the creating thread's Looper and passes each message back to the owner's
 * dispatchMessage.
 */
class ResponseMessageHandler extends Handler {
    final ResponseHandler responseHandler;

    ResponseMessageHandler(ResponseHandler owner) {
        this.responseHandler = owner;
    }

    public void handleMessage(Message msg) {
        this.responseHandler.dispatchMessage(msg);
    }
}
