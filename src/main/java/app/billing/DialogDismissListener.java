/*
 * Dialog click listener that stores a ResponseHandler but takes no action when a button is
 * pressed.
 */
package app.billing;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final ResponseHandler connHandler;
	DialogDismissListener(ResponseHandler handler) {
		super();
		connHandler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
	}
	

}
