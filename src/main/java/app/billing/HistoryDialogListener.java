/*
 * Handles the three choices of a history item's dialog for the number selected in HistoryActivity:
 * copy it, call it, or open the contacts app to add it. The number is read from the activity's
 * selectedItem, reached through the HistoryItemClickListener that built this listener, before the
 * choice index is checked.
 */
package app.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.oblatia.numi.HistoryActivity;
import com.oblatia.numi.R;

class HistoryDialogListener implements DialogInterface.OnClickListener {
    private static final byte[] encodedKey = {30, 90, 104, 90, -6, 9, 12, -2, -12};
    private static int keySeed = 109;
    final HistoryItemClickListener itemListener;

    HistoryDialogListener(HistoryItemClickListener historyItemClickListener) {
        this.itemListener = historyItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String num = this.itemListener.activity.selectedItem.get(decodeString(0, 0, 0).intern());
        switch (which) {
            case 0:
                // Copying runs only above API 10 (GINGERBREAD_MR1); older devices get a long toast
                // saying the feature is unavailable.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    HistoryActivity.copyText(this.itemListener.activity, num);
                    return;
                } else {
                    Toast.makeText(this.itemListener.activity, this.itemListener.activity.getString(R.string.string_feature_not_available), Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                // ACTION_CALL dials at once, which needs the CALL_PHONE permission.
                this.itemListener.activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num)));
                return;
            case 2:
                Intent i = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + num));
                // Skips the confirmation prompt when no matching contact is found.
                i.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                this.itemListener.activity.startActivity(i);
                return;
            default:
                return;
        }
    }

    // Rebuilds an obfuscated string from the encoded table
    private static String decodeString(int lengthSeed, int valueSeed, int offsetSeed) {
        byte[] table = encodedKey;
        // With the call's (0,0,0) the string is 6 characters, so length 5 is the last index.
        int size = lengthSeed * 2 + 6;
        int decodedOffset = 3 - offsetSeed * 3;
        int decodedInt = valueSeed * 4 + 110;
        int index = 0;
        byte[] barr = new byte[size];
        int length = size - 1;
        if (table == null) {
            decodedInt = length + -decodedOffset + 1;
        }
        while (true) {
            barr[index] = (byte) decodedInt;
            // Post-increment compares the index just written, so barr[length] is filled before
            // returning.
            if (index++ == length) {
                return new String(barr, 0);
            }
            decodedOffset++;
            // Each next char subtracts the next table byte and adds one, starting at table[4].
            decodedInt = decodedInt + -table[decodedOffset] + 1;
        }
    }
}
