/*
 * Dialog click listener bound to a HomeActivity; the activity is kept in a field, but onClick
 * takes no action for any button.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.ui.HomeActivity;

public class HomeDialogListener
  implements DialogInterface.OnClickListener
{
  final HomeActivity activity;
  
  public HomeDialogListener(final HomeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
  }
}
