/*
 * Handler that moves from the PIN screen to the home screen when it receives a message.
 */
package app.billing;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.oblatia.ui.HomeActivity;
import com.oblatia.ui.PINActivity;

public class HomeRedirectHandler extends Handler
{
   final PINActivity activity;
   
   public HomeRedirectHandler(PINActivity a)
   {
      this.activity = a;
   }
   /**
    * The message's contents are ignored. Any message starts HomeActivity and finishes the PIN
    * activity, on the thread of the Looper this Handler was built on.
    */
   public void handleMessage(Message msg)
   {
      Intent i = new Intent(activity, HomeActivity.class);
      activity.startActivity(i);
      activity.finish();
      super.handleMessage(msg);
   }
}
