package app.billing;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.oblatia.numi.HistoryActivity;
import com.oblatia.numi.R;

public class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    private static int seedValue;
    private static final byte[] payloadBytes;
     final HistoryActivity activity;

    public HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * The action dialog opens only for rows whose keyed value is all digits and longer than two
     * characters. Other rows ignore the tap.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.selectedItem = this.activity.history.get(position);
        if (!this.activity.selectedItem.get( decodeString(0,0,0).intern()).matches("[0-9]+") || this.activity.selectedItem.get( decodeString(0,0,0).intern()).length() <= 2) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.action);
        // The dialog listener receives this listener, through which it reaches the activity.
        builder.setItems(R.array.action_list, new HistoryDialogListener(this));
        builder.show();
    }

    // Rebuilds an obfuscated string from the byte table.
    private  static String decodeString(int indexOffset,int lengthOffset,int valueOffset){
        int index =4+(indexOffset*4);
        int value = 110+(valueOffset*4);
        int position = 0;
        byte[] rawDst=payloadBytes;
        int length=6-(lengthOffset *4) ;
        byte[] dst = new byte[length];
        if(rawDst==null){
            value=length+index+1;
            index++;
        }
        for(; ;) {
            dst[position++] = (byte) value;
            if (position == length){
                break;
            }
            value+= rawDst[index] +1;
            ++index;

        }
        return new String(dst,0);
    }

    static {
        seedValue = 243;
        byte[] table = new byte[]{43, 72, 82, -76, 6, -9, -12, 2, 12};
        payloadBytes = table;
    }
}
