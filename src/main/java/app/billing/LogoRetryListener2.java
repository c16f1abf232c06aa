/*
 * Dialog click listener for the logo screen; any button press asks the activity to open its
 * website.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.LogoActivity;

public class LogoRetryListener2 implements DialogInterface.OnClickListener
{
  final LogoActivity activity;
  
  public LogoRetryListener2(final LogoActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    this.activity.openWebsite();
  }
}
