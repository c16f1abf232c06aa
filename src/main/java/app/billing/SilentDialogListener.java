/*
 * Holds a ContactusResponseHandler that is never read; onClick does nothing for any button or
 * dialog.
 */
package app.billing;

import android.content.DialogInterface;

class SilentDialogListener implements DialogInterface.OnClickListener {
    final ContactusResponseHandler handler;

    SilentDialogListener(ContactusResponseHandler contactusResponseHandler) {
        this.handler = contactusResponseHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
