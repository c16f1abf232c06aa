package app.billing;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Button listener that ignores every click. The owner is only held.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {
    final Activity owner;

    DialogButtonListener(Activity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
