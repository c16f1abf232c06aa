package app.billing;

import android.content.Context;
import android.content.Intent;

import com.oblatia.numi.LogoActivity;
import com.oblatia.ui.PINActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Routes the push registration result. A positive id opens PINActivity; anything else opens
 * LogoActivity with a "failedpush" code.
 */
public class PushResultHandler extends ResponseHandler {
    private static int seedValue;
    private static final byte[] payloadBytes;
    private final Context context;

    public PushResultHandler(Context context) {
        this.context = context;
    }

    /**
     * Uses failure code "1", and the message joins the body with the stack trace. Any exception
     * while building or starting the activity is swallowed, including one from the base call.
     */
    public void onFailure(Throwable error, String content) {
        try {
            Intent intent = new Intent(this.context, LogoActivity.class);
            intent.putExtra("failedpush", "1");
            String errorMessage = "ERROR: " + content;

            try {
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                // A null error would throw here. That is caught, so the message still goes out
                // with only the body.
                error.printStackTrace(printWriter);
                errorMessage = errorMessage + "stack : " + writer.toString();
            } catch (Exception e) {
                ;
            }

            intent.putExtra("failedpusherr", errorMessage);
            this.context.startActivity(intent);
            super.onFailure(error, content);
        } catch (Exception e) {
            ;
        }

    }

    public void onSuccess(String content) {
        try {
            JSONObject reply = new JSONObject(content.substring( content.indexOf("{")
                    , content.lastIndexOf("}")
                            + 1));
            int byteOffset=payloadBytes[5] + 1;
            int id = reply.getInt((decodeString(byteOffset,byteOffset,byteOffset).intern()));
            Intent intent;
            // Only a positive id is accepted. Zero or a negative id gets code "2".
            if (id > 0) {
                intent = new Intent(this.context, PINActivity.class);
                // NEW_TASK is required when the context is not an activity. CLEAR_TOP drops
                // screens above an existing PINActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(decodeString(-payloadBytes[5],-payloadBytes[5],-payloadBytes[5]-1).intern() , id+"");
                this.context.startActivity(intent);
            } else {
                intent = new Intent(this.context,LogoActivity.class);
                intent.putExtra("failedpush", "2");
                intent.putExtra("failedpusherr", "ERROR: ID 0");
                this.context.startActivity(intent);
            }
        } catch (Exception exception) {
            Intent intent = new Intent(this.context, LogoActivity.class);
            intent.putExtra("failedpush", "3");
            intent.putExtra("failedpusherr", "ERROR: Exception " + exception.toString());
            this.context.startActivity(intent);
        }

        // The base hook runs after every branch, including the error branch.
        super.onSuccess(content);
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int valueOffset,int indexOffset,int lengthOffset){
        int index = 5 - indexOffset*2;
        int value =(107+(valueOffset*5));
        int position=0;
        byte[] rawDst=payloadBytes;
        int length=3+(lengthOffset*4);
        byte[] dst = new byte[length];
        int last=length-1;
        if(rawDst==null){
            value+=index+6;
        }
        for(; ;) {
            dst[position] = (byte) value;
            if (position++ == last){
                break;
            }
            value+= rawDst[index + 1] + 6;
            index++;
        }

        return new String(dst,0);
    }

    static {
        seedValue = 175;
        byte[] table = new byte[]{118, 81, 72, -116, -13, -1, -12, 14};
        payloadBytes = table;
    }
}
