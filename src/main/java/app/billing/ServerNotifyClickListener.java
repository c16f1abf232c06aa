/*
 * Dialog click listener that looks up the account name for the parent callback's activity and
 * registers the device with the server under that name, passing "1".
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.ServerUtilities;

class ServerNotifyClickListener implements DialogInterface.OnClickListener
{
  final PinLoginCallback parent;
  
  ServerNotifyClickListener(final PinLoginCallback callback) {
    this.parent = callback;
  }
  
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    final String accountName = new AccountNameProvider().getAccountName(this.parent.activity);
    ServerUtilities.registerDevice(this.parent.activity, accountName, "1");
  }
}
