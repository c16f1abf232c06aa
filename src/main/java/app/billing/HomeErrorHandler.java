/*
 * Response handler for a request made from HomeActivity. A failure shows a short "Error
 * connecting..." toast. When the request finishes, whether it worked or not, the search store is
 * marked with check flag 1 and today's date, and a search is triggered.
 */
package app.billing;

import android.widget.Toast;

import com.oblatia.ui.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HomeErrorHandler extends ResponseHandler
{
   final HomeActivity activity;
   
   public HomeErrorHandler(HomeActivity activity)
   {
      super();
      this.activity = activity;      
   }
   
   @Override
   public void onFailure(Throwable error, String content)
   {
      // Any exception from showing the toast is ignored, so the superclass failure handling still
      // runs.
      try
      {
         Toast.makeText(activity, "Error connecting...", Toast.LENGTH_SHORT).show();
      }
      catch(Exception e)
      {

      }
      super.onFailure(error, content);
   }
   
   @Override
   public void onStart()
   {
      
   }
   
   @Override
   public void onFinish()
   {
      super.onFinish();
      // The flag and date are stored before triggerSearch runs, and the date uses the yyyy/MM/dd
      // pattern.
      activity.searchStore.setToCheck(1);
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
      Calendar c = Calendar.getInstance();
      String today = sdf.format(c.getTime());
      activity.searchStore.setDateChecked(today);
      HomeActivity.triggerSearch(activity);
   }
   
   @Override
   public void onSuccess(String response)
   {
      super.onSuccess(response);    
   }

}
