package app.billing;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.oblatia.numi.R;
import com.oblatia.ui.ContactusActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a delist request for the entered number. The number must start with "00" and be at least 8
 * characters long.
 */
public class ContactUsClickListener implements View.OnClickListener {
    private static int seedValue;
    private static final byte[] payloadBytes;
    final ContactusActivity activity;
    private final SharedPreferences preferences;

    public ContactUsClickListener(ContactusActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    public void onClick(View view) {
       try {
            // Numbers that fail the check get an alert asking for the 00 prefix instead.
            if (ContactusActivity.getPhoneEditText(this.activity).getText().toString().length() >= 8
                    && ContactusActivity.getPhoneEditText(this.activity).getText().toString().startsWith("00")) {
                String recipient = ContactusActivity.getPhoneEditText(this.activity).getText().toString();

                try {
                    // Strips the "00" prefix. The length check guarantees this succeeds, e.g.
                    // "0012345678" becomes "12345678".
                    recipient = recipient.substring(2);
                } catch (Exception e) {
                    ;
                }

                // loadInfo runs before buildInfo, and the built details supply the price that is
                // sent.
                ClientInfoStore.loadInfo(this.activity);
                ProductDetails productDetails = ClientInfoStore.buildInfo(this.activity);
                JSONObject json = new JSONObject();

                try {
                    // A JSON error skips the remaining puts silently, and fields added before it
                    // are still sent.
                    json.put(decodeString(payloadBytes[8], payloadBytes[8] | 7, payloadBytes[13] ).intern(), "delistuser");
                    json.put(decodeString(payloadBytes[8], -payloadBytes[11],-payloadBytes[11] + 1).intern(), "2");
                    json.put(decodeString(payloadBytes[14],payloadBytes[8],payloadBytes[8]).intern(), productDetails.price);
                    json.put("numberdd", recipient);
                } catch (JSONException e) {
                    ;
                }

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("data", json.toString());
                // The endpoint and the send method are resolved by reflection at runtime. These
                // class and member names must exist exactly as written.
                Object REST_PUSH_SERVER = ClassLookup.loadClass("o.\u06e6").getField("\u037a").get(null);
                ContactusResponseHandler responseHandler = new ContactusResponseHandler(this, this.preferences);
                try {
                    Class.forName("o.\u0269").getMethod("\u02ca", new Class[]{String.class, RequestParams.class, ResponseHandler.class}).invoke(client, new Object[]{REST_PUSH_SERVER, params, responseHandler});
                }
                catch (Throwable e){
                    // Reflection wraps errors thrown by the target, so the cause is rethrown
                    // instead.
                    throw e.getCause();
                }
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this.activity).create();
                String alertMessage = this.activity.getString(R.string.string_add_00);
                try {
                    Class.forName("android.app.AlertDialog").getMethod("setMessage", new Class[] {CharSequence.class}).invoke(alertDialog, new Object[] {alertMessage});
                }
                catch (Throwable throwable) {
                    throw throwable.getCause();
                }
                alertDialog.setButton(this.activity.getString(R.string.string_ok), new NoOpDialogListener(this));
                alertDialog.show();
            }
        } catch (Throwable undeclared) {
            // Lets checked throwables leave onClick, which declares none.
            throw rethrow(undeclared);
        }

   }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthOffset  ,int valueOffset,int indexOffset){
        int dstLength = 7-(lengthOffset*2);
        int position = 0;
        int value = 104 - valueOffset;
        byte[] rawDst= payloadBytes;
        int index = 4 + indexOffset * 2;
        byte[] dst= new byte[dstLength];
        if(rawDst==null){
            value += -dstLength + 2;
            index++;
        }
        for(; ;) {
            dst[position++] = (byte) value;
            if (position == dstLength) {
                break;
            }
            value += -rawDst[index] + 2;
            index++;
        }
        return new String(dst, 0);
        }

        // Rethrows a checked throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow (Throwable throwable) throws T {
            throw (T) throwable;
        }
     static {
         seedValue = 200;
         payloadBytes = new byte[]{(byte)85, (byte)111, (byte)86, (byte)-65, (byte)9, (byte)-16, (byte)13, (byte)-1, (byte)0, (byte)-15, (byte)13, (byte)-4, (byte)3, (byte)2, (byte)1, (byte)-15, (byte)15, (byte)8, (byte)0, (byte)-13};
    }
}
