package app.billing;

import android.app.ProgressDialog;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives a HomeActivity through a request. It shows a blocking progress dialog while running and
 * routes on fields of the JSON reply.
 */
public class HomeResponseHandler extends ResponseHandler {
    private static int seedValue;
    private static final byte[] payloadBytes;
    final HomeActivity activity;

    public HomeResponseHandler(HomeActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        super.onStart();
        // The dialog is stored on the activity so onFinish and onSuccess can dismiss it. It is not
        // cancelable, so the user waits for the result.
        this.activity.loadingDialog = new ProgressDialog(this.activity);
        this.activity.loadingDialog.setMessage(this.activity.getString(R.string.string_connecting));
        this.activity.loadingDialog.setCancelable(false);
        this.activity.loadingDialog.show();
    }

    public void onFinish() {
        super.onFinish();

        try {
            // Any exception here is ignored, for instance a null dialog when onStart never ran.
            this.activity.loadingDialog.dismiss();
        } catch (Exception e) {
            ;
        }

    }

    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
    }

    public void onSuccess(String content) {
        try {
            this.activity.loadingDialog.dismiss();
        } catch (Exception e) {
            ;
        }

        try {
            // Keeps the span from the first '{' to the last '}', so text around the JSON object is
            // dropped.
            String startTag= content.substring(content.indexOf("{"), content.lastIndexOf("}") + 1);
            JSONObject response = new JSONObject(startTag);
            // The checks run in order and the first match wins. Two different keys are read from
            // the reply.
            if (response.getInt(decodeString(payloadBytes[6], -payloadBytes[9],  -payloadBytes[8]).intern()) == 0) {
                this.activity.connectBilling();
            } else if (response.getString( decodeString(payloadBytes[12] - 1,payloadBytes[12] - 1,payloadBytes[12] - 1).intern()).equals("1")) {
                this.activity.searchStore.markAlreadyB();
                HomeActivity.triggerSearch(this.activity);
            } else if (response.getInt(decodeString(payloadBytes[6], -payloadBytes[9],  -payloadBytes[8]).intern()) == 1) {
                if (HomeActivity.getSearchType(this.activity) .equals(decodeString(payloadBytes[27] - 1,payloadBytes[20],payloadBytes[15]).intern())) {
                    this.activity.connectBillingForSubscribe();
                } else {
                    HomeActivity.triggerSearch(this.activity);
                }
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            // A JSON error or a reply without braces returns early, so the base onSuccess is
            // skipped for malformed replies.
            return;
        }

        super.onSuccess(content);
    }

    // Rebuilds an obfuscated string from the byte table.
    private  static String decodeString(int lengthOffset,int index,int valueOffset){
        int value=97+(valueOffset*2);
        int position=0;
        byte[] rawDst=payloadBytes;
        index+=4;
        int length=14 - lengthOffset;
        byte[] dst = new byte[length];
        int last=length-1;
        if(rawDst==null){
            value=last-index-2;
            index++;
        }
        for(; ;) {
            dst[position] = (byte) value;
            if (position == last){
                break;
            }
            ++position;
            value+= (-rawDst[index])-2;
            index++;
        }
        return new String(dst,0);
    }

    static {
        seedValue = 66;
        byte[] table = new byte[]{114, 103, -21, -80, -13, -8, 11, 2, -5, -23, 24, -5, 1, -18, -1, 9, -4, 12, 2, -19, 13, -7, 7, -17, 11, -14, 6, 4, -22};
        payloadBytes = table;
    }
}
