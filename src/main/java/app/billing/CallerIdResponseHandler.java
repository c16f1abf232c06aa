/*
 * Handles the server's reply to a caller ID lookup for one phone number. The reply's JSON object
 * is cut out of the response text and checked in a fixed order: two flags first, then a result
 * value. The flags and a non-"0" result each update the daily count and date kept by
 * MenwhoDbHelper. A non-"0" result also decodes a Base64 caller ID and opens CallerIdActivity with
 * it and the looked-up number. The JSON keys and intent extra names all come from decodeString
 * over the bytes table.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.oblatia.numi.CallerIdActivity;
import com.oblatia.ui.InCommingCallReceiver;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CallerIdResponseHandler extends ResponseHandler
{
   /**
    * Arguments for decodeString are built from var and from entries of bytes, and bytes is also
    * the table it walks, so changing either one changes every key this class reads or writes.
    */
   private static int var = 191;
   private static final byte[] bytes = 
   { 0x55, 0x6f, 0x56, (byte)0xbf, 0x02, 
     (byte)0xf1, 0x15, (byte)0xf3, (byte)0xfd, 0x12,
     (byte)0xf2, 0x06, (byte)0xf8, 0x14, (byte)0xf4,
     0x0f, 0x03, (byte)0xf8, 0x09, (byte)0xf4, 
     0x0d, (byte)0xf9, 0x0f, (byte)0xf4, 0x0d, 
     (byte)0xf9, 0x08, (byte)0xf9, (byte)0xf6, 
     0x04, 0x0e, (byte)0xf5, 0x18, (byte)0xe8,
     0x06, (byte)0xfe, 0x09, 0x04, 0x0e, 
     (byte)0xe7, 0x14, (byte)0xf4, (byte)0xfd, 
     0x03, 0x06, (byte)0xfe, 0x00, (byte)0xfb, 0x15 };
   final InCommingCallReceiver receiver;
   private final Context context;
   /**
    * Formats today's date stored beside the daily count, so its pattern decides the stored date's
    * form.
    */
   private final SimpleDateFormat sdf;
   /**
    * The number that was looked up, passed on to CallerIdActivity.
    */
   private final String number;
   
   public CallerIdResponseHandler(InCommingCallReceiver receiver, Context context, SimpleDateFormat sdf, String number)
   {
      this.receiver = receiver;
      this.context = context;
      this.sdf = sdf;
      this.number = number;
   }
   
   @Override
   public void onFailure(Throwable error, String content)
   {
      super.onFailure(error, content);
   }
   
   @Override
   public void onSuccess(String response)
   {
      JSONObject e;
      try
      {
         // Keeps only the text from the first "{" to the last "}", so anything around the JSON
         // object is dropped. With no braces, substring throws StringIndexOutOfBoundsException,
         // which the handler below catches as it does a JSONException.
         String content = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
         e = new JSONObject(content);
         // The result key is read before the flag checks, so a reply without it throws
         // JSONException and none of the branches below run.
         String result = e.getString(decodeString(var & 106, bytes[16], bytes[46]));
         MenwhoDbHelper mwdb = new MenwhoDbHelper(context);
         Calendar c = Calendar.getInstance();
         String today = sdf.format(c.getTime());
         
         // The first flag at 1 sets the daily count to 1. Only if it is absent or not 1 is the
         // second flag tried, which sets the count to 0. Either branch records today's date and
         // returns before the result is looked at.
         if(e.has(decodeString(var & 90, var & 1, bytes[30])) && e.getInt(decodeString(var & 90, var & 1, bytes[30])) == 1)
         {
            mwdb.setDailyCount(1);
            mwdb.setDailyDate(today);
            return;
         }
         else if(e.has(decodeString(bytes[46] - 1, bytes[46], bytes[20])) && e.getInt(decodeString(bytes[46] - 1, bytes[46], bytes[20])) == 1)
         {
            mwdb.setDailyCount(0);
            mwdb.setDailyDate(today);
            return;
         }
         
         // A result of "0" ends the handling with no change to the stored count. Any other value
         // resets the count to 0 and shows the caller ID.
         if(!result.equals("0"))
         {
            mwdb.setDailyCount(0);
            mwdb.setDailyDate(today);
            // Only the first element of the array is used. It holds Base64 text that is decoded to
            // bytes and then read as UTF-8.
            String base64Callerid = e.getJSONArray(decodeString(bytes[30], bytes[46], bytes[4])).getString(0); 
            byte[] data = Base64.decode(base64Callerid, Base64.DEFAULT);
            String callerid = "";
            try 
            {
               callerid = new String(data, "UTF-8");
            } 
            catch (UnsupportedEncodingException ex) 
            {
               // Every Java platform must support UTF-8, so this branch is not expected to run. If
               // it did, callerid would stay "".
               ex.printStackTrace();
            }
            Intent i = new Intent(context, CallerIdActivity.class);
            i.putExtra(decodeString(bytes[9], bytes[46], bytes[46]+1), callerid);
            i.putExtra(decodeString(bytes[6], bytes[46], bytes[16]), number);
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
         }
      }
      catch (JSONException | StringIndexOutOfBoundsException ex)
      {
         ex.printStackTrace();
      }
      
      
   }
   
   // Builds a string from the encoded byte table
   private static String decodeString(int start, int offset, int count) 
   {
      // Produces count + 3 characters. The first has code 110 - offset. For each later one, pos
      // (starting at start + 4) is advanced and then table[pos] - 1 is added to the previous
      // value, so the first byte read is table[start + 5]. The high-byte-zero String constructor
      // turns each byte into the char value & 0xFF. A pos past the table's end throws
      // ArrayIndexOutOfBoundsException.
      int index = 0;
      int pos = start + 4;
      byte[] table = bytes;
      int length = count + 3;
      int value = 110 - offset;
      byte[] out = new byte[length];
      int last = length - 1;
      if (table == null)
      {
         value = pos + last - 1;
      }
      while (true)
      {
         out[index] = (byte)value;
         pos++;
         if (index == last)
         {
            return (new String(out, 0)).intern();
         }
         index++;
         value = value + table[pos] - 1;
      }
   }

}
