package app.billing;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {

	final ConnectResultHandler connHandler;
	DialogDismissListener2(ConnectResultHandler handler) {
		super();
		connHandler = handler;
	}

	/**
	 * Does nothing itself; AlertDialog dismisses the dialog on a button click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	

}
