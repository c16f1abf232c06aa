/*
 * On any dialog click, calls onStart on the responseHandler of the ResponseMessageHandler passed
 * to the constructor.
 */
package app.billing;

import android.content.DialogInterface;

class OuterFinishListener implements DialogInterface.OnClickListener {
    final ResponseMessageHandler callback;

    OuterFinishListener(ResponseMessageHandler messageHandler) {
        this.callback = messageHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.responseHandler.onStart();
    }
}
