/*
 * Click listener that keeps the search response handler that created it; its onClick body is
 * empty.
 */
package app.billing;

import android.content.DialogInterface;

class DialogDismissListener3 implements DialogInterface.OnClickListener
{
  final SearchResponseHandler parent;
  
  DialogDismissListener3(final SearchResponseHandler handler) {
    this.parent = handler;
  }
  
  @Override
  public void onClick(final DialogInterface dialog, final int which) {
  }
}
