/*
 * Handles the server's reply to a PIN login. A positive "keyy" is saved as the client id through
 * ClientInfoStore, and the app moves to HomeActivity. A failed request, a zero or negative key, or
 * an unreadable reply each show a retry dialog, and each case has its own retry listener.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.Intent;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;
import com.oblatia.ui.PINActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PinLoginCallback extends ResponseHandler
{
   final PINActivity activity;
   private final ProductDetails info;
   
   public PinLoginCallback(PINActivity activity, ProductDetails info)
   {
      this.activity = activity;
      this.info = info;
   }
   
   @Override
   public void onFailure(Throwable error, String content)
   {
      // Errors from building or showing the dialog are ignored, so the superclass failure handling
      // still runs.
      try
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(activity);
         builder.setMessage(activity.getString(R.string.string_err_connecting))
            .setPositiveButton(activity.getString(R.string.string_retry), new SendCodeRetryListener(this));
         builder.show();
      }
      catch(Exception e)
      {

      }
      super.onFailure(error, content);
   }
   
   @Override
   public void onSuccess(String response)
   {
      try
      {
            // With no braces, substring throws StringIndexOutOfBoundsException, which gets the
            // same retry dialog as a JSON error.
            String content = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            JSONObject reply = new JSONObject(content);
            // "keyy" must be present and an integer, or getInt throws JSONException and the catch
            // below shows its retry dialog.
            if(reply.getInt("keyy") > 0)
            {
               info.id = reply.getInt("keyy");
               ClientInfoStore.saveInfo(activity, info);
               Intent i = new Intent(activity, HomeActivity.class);
               // CLEAR_TOP and NEW_TASK start HomeActivity with the activities above it in the
               // task removed, and finish closes the PIN screen too.
               i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
               activity.startActivity(i);
               activity.finish();
            }
            else
            {
               // A key of zero or less is treated like a connection error, and its retry listener
               // asks the server for a new code.
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               builder.setMessage(activity.getString(R.string.string_err_connecting))
                  .setPositiveButton(activity.getString(R.string.string_retry), new ResendCodeListener(this));
               builder.show();
            }
      }
      catch (JSONException | StringIndexOutOfBoundsException e)
      {
         // A missing brace or a JSON error shows a third retry dialog whose button calls
         // ServerNotifyClickListener.
         try
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.string_err_connecting))
               .setPositiveButton(activity.getString(R.string.string_retry), new ServerNotifyClickListener(this));
            builder.show();
            // Returning here skips super.onSuccess. It runs only when the dialog itself fails to
            // show.
            return;
         }
         catch(Exception ex)
         {
            
         }
         
      }
      
      // Reached after a positive key, after the zero-or-less dialog, or when the error dialog
      // could not be shown.
      super.onSuccess(response);
      
   }
}
