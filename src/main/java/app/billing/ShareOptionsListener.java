/*
 * Carries out a pick from a share-options dialog by its index: 0 likes on Facebook through the
 * activity, 1 opens a Twitter status page in a WebViewDialog, 2 sends an email through a chooser,
 * and 3 shares plain text through a chooser. Any other index falls to the default branch and does
 * nothing.
 */
package app.billing;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;

public class ShareOptionsListener
  implements DialogInterface.OnClickListener
{
  final HomeActivity activity;
  
  public ShareOptionsListener(HomeActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which) {
    default:
      break;
    case 0:
    	activity.likeOnFacebook();
      break;
    case 1:
    	// The link is URL-encoded so that its own slashes and colons fit inside the status query
    	// parameter.
    	WebViewDialog twitterDialog = new WebViewDialog(activity,"http://twitter.com/?status="+Uri.encode("http://www.product.example"), new LoggingRequestListener());
		twitterDialog.show();
    	
      break;
    case 2:
      Intent mailIntent = new Intent(Intent.ACTION_SEND);
      // The message/rfc822 type narrows the chooser to mail apps, and the empty recipient array
      // leaves the address for the user to fill in.
      mailIntent.setType("message/rfc822");
      mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
      mailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.shareString));
      mailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_url));
      try
      {
    	  activity.startActivity(Intent.createChooser(mailIntent, "Share via mail..."));
    	  break;
      }
      catch (ActivityNotFoundException e)
      {
        // Shown when no installed app can take the mail intent.
        Toast.makeText(activity, activity.getString(R.string.string_enable_email), Toast.LENGTH_SHORT).show();
        break;
      }
    case 3:
      Intent textIntent = new Intent(Intent.ACTION_SEND);
      textIntent.setType("text/plain");
      textIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_url));
      // The chooser title reuses the share string that the mail branch puts in its subject.
      activity.startActivity(Intent.createChooser(textIntent, activity.getString(R.string.shareString)));
    }
  }
}
