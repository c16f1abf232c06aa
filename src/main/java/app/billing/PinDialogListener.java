/*
 * Button listener for the wrong-PIN alert. It does nothing, leaving the dialog to dismiss itself.
 */
package app.billing;

import android.content.DialogInterface;

class PinDialogListener implements DialogInterface.OnClickListener
{
   final PinConfirmListener outer;
   
   PinDialogListener(PinConfirmListener _outer)
   {
      outer = _outer;
   }

   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      
   }

}
