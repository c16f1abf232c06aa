package app.billing;

import android.content.Intent;
import android.view.View;

import com.oblatia.ui.CallerIDService;

public class StopServiceClickListener implements View.OnClickListener {
    private static int seedValue;
    private static final byte[] payloadBytes;
    final CallerIDService service;

    public StopServiceClickListener(CallerIDService service) {
        this.service = service;
    }

    /**
     * The action is rebuilt from the table on each click. The broadcast is sent before the service
     * stops itself.
     */
    public void onClick(View view) {
        Intent intent = new Intent(decodeString(0,0,0).intern());
        this.service.sendBroadcast(intent);
        this.service.stopSelf();
    }

    // Rebuilds an obfuscated string from the byte table.
    private  static String decodeString(int valueOffset,int lengthOffset,int indexOffset){
        int index =4+(indexOffset*2);
        int value = 102-valueOffset*4;
        int position = -1;
        byte[] rawDst=payloadBytes;
        int length = 8+(lengthOffset*3);
        byte[] dst = new byte[length];
        int last=length-1;
        if(rawDst==null){
            value+=last+1;
            index++;
        }
        for(; ;) {
            ++position;
            dst[position] = (byte) value;
            if (position == last){
                break;
            }
            value+= rawDst[index] +1;
            index++;

        }
        return new String(dst,0);
    }

    static {
        seedValue = 226;
        byte[] table = new byte[]{33, -58, -40, -112, 2, 4, -6, 9, -12, -4, 12};
        payloadBytes = table;
    }
}
