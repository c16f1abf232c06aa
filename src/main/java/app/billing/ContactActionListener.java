/*
 * Acts on the choice made in a dialog listing actions for one phone number from the result list:
 * copy it, call it, or open the contacts app to add it. The number is looked up by itemIndex when
 * the click happens, not when the listener is built.
 */
package app.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.oblatia.numi.R;
import com.oblatia.ui.ResultActivity;

class ContactActionListener implements android.content.DialogInterface.OnClickListener 
{
    private final int itemIndex;
    final ResultItemClickListener outer;
  
    ContactActionListener(ResultItemClickListener _outer, int _itemIndex)
    {
       outer = _outer;
       itemIndex = _itemIndex;
    }

    public void onClick(DialogInterface dialog, int id) 
    {
       // The result list must hold a String at itemIndex. Otherwise the cast or get throws.
       String phoneNum = (String)ResultActivity.getResultItems(outer.activity).get(itemIndex);
       Intent intent;
       switch(id)
       {
       case 0:
          // Copying runs only above API level 10 (Gingerbread MR1). Older devices get a toast
          // instead.
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
          { //if greater than 2.3.3  
              ResultActivity.copyTextFor(outer.activity, phoneNum);
          }
          else
          {  //if 2.3.3 or lower
              Toast.makeText(outer.activity, outer.activity.getString(R.string.string_feature_not_available), Toast.LENGTH_LONG).show();
          }
          break;
       case 1:
          intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
          outer.activity.startActivity(intent);
          break;
       case 2:
          // FORCE_CREATE asks the contacts app to open the create form even when the number may
          // already be saved.
          intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + phoneNum));
          intent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
          outer.activity.startActivity(intent);
          break;
       // Choice 3, and any choice above it, closes the dialog with no action.
       case 3:
          return;
       default:
          break;
       }
    }
}
