/*
 * Dialog button listener that only cancels the dialog, which also dismisses it and triggers any
 * cancel listener set on it.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.ui.HomeActivity;

public class HomeCancelListener implements DialogInterface.OnClickListener
{
   final HomeActivity activity;
   
   public HomeCancelListener(HomeActivity a)
   {
      this.activity = a;
   }
   
   public void onClick(DialogInterface dialog, int which)
   {
      dialog.cancel();
   }

}
