/*
 * Retry button for a login reply whose key was zero or less. It asks the server to register the
 * device again.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.ServerUtilities;

class ResendCodeListener implements DialogInterface.OnClickListener
{

   final PinLoginCallback outer;

   ResendCodeListener(PinLoginCallback _outer)
   {
      outer = _outer;
   }

   public void onClick(DialogInterface dialog, int which)
   {
      AccountNameProvider accounts = new AccountNameProvider();
      String email = accounts.getAccountName(outer.activity);
      // The account name is read again on each click and sent with the value "1".
      ServerUtilities.registerDevice(outer.activity, email, "1");
   }
}
