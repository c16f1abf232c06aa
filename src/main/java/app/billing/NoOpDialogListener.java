/*
 * Holds a ContactUsClickListener that it never reads; clicking a dialog button with this listener
 * does nothing.
 */
package app.billing;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ContactUsClickListener listener;

    NoOpDialogListener(ContactUsClickListener contactUsClickListener) {
        this.listener = contactUsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
