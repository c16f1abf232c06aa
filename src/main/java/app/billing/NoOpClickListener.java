package app.billing;

import android.content.DialogInterface;

  /**
   * Dialog button listener whose clicks do nothing. It only keeps a reference to target.
   */
  class NoOpClickListener
    implements DialogInterface.OnClickListener
{
  final HomeBillingListener target;
  
  NoOpClickListener(HomeBillingListener paramHomeBillingListener)
  {
    this.target = paramHomeBillingListener;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
