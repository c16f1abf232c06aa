/*
 * Click handler for the PIN confirm button. It compares the typed text with a PIN stored in the
 * bundle under a decoded key. A match reveals the message layout and starts registration, and a
 * mismatch shows an alert asking for the PIN again.
 */
package app.billing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.oblatia.numi.R;
import com.oblatia.ui.PINActivity;

public class PinConfirmListener implements View.OnClickListener
{
   final PINActivity activity;
   private final Bundle bundle;
   private final EditText pinInput;
   /**
    * Table walked by decodeString to build the bundle key. var is not used here.
    */
   static final private byte[] pinArr = { 0x22, (byte)0xe1, 0x3d, (byte)0xc7, (byte)0xfa, 0x06 };
   static private int var = 92;
   
   public PinConfirmListener(PINActivity activity, Bundle bundle, EditText pinInput)
   {
      this.activity = activity;
      this.bundle = bundle;
      this.pinInput = pinInput;
   }

   @Override
   public void onClick(View v)
   {
     // The bundle must hold a String under the key, because equals is called on it. The comparison
     // is exact, with no trimming of the typed text.
     if(bundle.getString(decodeString(0, 0, 0).intern()).equals(pinInput.getText().toString()))
     {
        activity.messageLayout.setVisibility(View.VISIBLE);
        PINActivity.startRegistration(activity);       
     }
     else
     {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(activity.getString(R.string.string_enter_pin_correctly));
        // PinDialogListener does nothing itself, and the alert closes on its own when the button
        // is pressed.
        alertDialog.setButton(activity.getString(R.string.string_ok), new PinDialogListener(this));
        alertDialog.show();
     }
   }
   
   // Builds a string from the encoded byte table
   private static String decodeString(int start, int count, int offset) 
   {
      // Produces 3 - count * 2 characters. The first code is 112 - offset * 2. For each later one,
      // table[pos] - 1 is added, with pos starting at start * 4 + 4 and advanced after each read.
      // Each byte becomes the char value & 0xFF.
      byte[] table = pinArr;
      int length = 3 - count * 2;
      int value = 112 - offset * 2;
      int pos = start * 4 + 4;
      int index = 0;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null)
      {
         value = pos + value - 1;
         pos++;
      }
      while (true)
      {
         out[index] = (byte)value;
         if (index == last)
         {
            return (new String(out, 0));
         }
         index++;
         value = value + table[pos] - 1;
         pos++;
      }
   }

}
