/*
 * Retry button for a failed login request. It asks the server to register the device again.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.ServerUtilities;

class SendCodeRetryListener implements DialogInterface.OnClickListener 
{

    final PinLoginCallback outer;

    SendCodeRetryListener(PinLoginCallback _outer) 
    {
       outer = _outer;
    }

    public void onClick(DialogInterface dialog, int which) 
    {
       AccountNameProvider accounts = new AccountNameProvider();
       String email = accounts.getAccountName(outer.activity);
       // Uses the same call and the value "1" as ResendCodeListener.
       ServerUtilities.registerDevice(outer.activity, email, "1");
    }
}
