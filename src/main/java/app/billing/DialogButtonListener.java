package app.billing;

import android.content.DialogInterface;

/**
 * Button listener that ignores every click. The owner is only held.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {
    final DialogHost owner;

    DialogButtonListener(DialogHost owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
