/*
 * On any dialog click, calls onStart on the responseHandler of the ResponseMessageHandler given at
 * construction.
 */
package app.billing;

import android.content.DialogInterface;

class OuterDismissListener implements DialogInterface.OnClickListener {
    final ResponseMessageHandler callback;

    OuterDismissListener(ResponseMessageHandler messageHandler) {
        this.callback = messageHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.responseHandler.onStart();
    }
}
