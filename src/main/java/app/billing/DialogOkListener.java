/*
 * Listener for the positive button of the daily-limit alert; it keeps its handler, and its onClick
 * does nothing.
 */
package app.billing;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
  final SearchResponseHandler parent;
  
  DialogOkListener(final SearchResponseHandler handler) {
    this.parent = handler;
  }
  
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
  }
}
