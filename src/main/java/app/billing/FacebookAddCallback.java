package app.billing;

import android.widget.Toast;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;

/**
 * On success this publishes the product link and shows a confirmation toast. Errors are ignored.
 */
public class FacebookAddCallback
  implements ResultCallback
{
  private final FacebookShare urlOpener;
  final HomeActivity activity;
  
  public FacebookAddCallback(HomeActivity paramHomeActivity, FacebookShare paramIrunner)
  {
    this.activity = paramHomeActivity;
    this.urlOpener = paramIrunner;
  }
  
  @Override
  public void onError(String paramString) {}
  
  @Override
  public void onSuccess()
  {
	  urlOpener.publishMessage("http://www.product.example");
	  Toast.makeText(activity, activity.getString(R.string.string_facebook_add_ok), Toast.LENGTH_LONG).show();
  }
}
