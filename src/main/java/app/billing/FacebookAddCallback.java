/*
 * Handles a finished result: on success it publishes a fixed product link through the held share
 * object and shows a long toast on the activity, while an error is ignored.
 */
package app.billing;

import android.widget.Toast;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;

public class FacebookAddCallback
  implements ResultCallback
{
  private final FacebookShare share;
  final HomeActivity activity;
  
  public FacebookAddCallback(HomeActivity activity, FacebookShare share)
  {
    this.activity = activity;
    this.share = share;
  }
  
  @Override
  public void onError(String message) {}
  
  @Override
  public void onSuccess()
  {
	  share.publishMessage("http://www.product.example");
	  Toast.makeText(activity, activity.getString(R.string.string_facebook_add_ok), Toast.LENGTH_LONG).show();
  }
}
