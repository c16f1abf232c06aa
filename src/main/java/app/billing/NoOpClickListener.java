/*
 * A dialog button handler that does nothing on click; the stored listener is not used by onClick.
 */
package app.billing;

import android.content.DialogInterface;

  class NoOpClickListener
    implements DialogInterface.OnClickListener
{
  final HomeBillingListener target;
  
  NoOpClickListener(HomeBillingListener listener)
  {
    this.target = listener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
