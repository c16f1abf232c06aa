package app.billing;

import android.content.Intent;
import android.view.View;

import com.oblatia.ui.CallerIDService;

public class CallerIdStopListener implements View.OnClickListener {
    private static final byte[] encodedKey = {33, -125, -62, -39, 2, 4, -6, 9, -12, -4, 12};
    private static int keySeed = 91;
    final CallerIDService service;

    public CallerIdStopListener(CallerIDService service) {
        this.service = service;
    }

    /**
     * Order matters. The contact is saved while number and name are still set, the button is
     * hidden, the broadcast is sent, and the service stops last.
     */
    @Override
    public void onClick(View v) {
        this.service.saveContact(this.service.number, this.service.name);
        this.service.saveButton.setVisibility(View.GONE);
        this.service.sendBroadcast(new Intent(decodeString(0, 0, 0).intern()));
        this.service.stopSelf();
    }

    // Rebuilds an obfuscated string from the encoded table
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        byte[] table = encodedKey;
        int index = 0;
        int decodedInt = 102 - valueSeed * 3;
        // With all seeds 0, the length is 8 and the offset starts at 3. Seven further steps read
        // table[4] through table[10], which is exactly the 11-byte table.
        int length = 8 - lengthSeed * 2;
        int decodedOffset = 3 - offsetSeed * 4;
        byte[] barr = new byte[length];
        if (table == null) {
            decodedInt = decodedOffset + decodedInt + 1;
        }
        while (true) {
            int position = index;
            index++;
            barr[position] = (byte) decodedInt;
            if (index == length) {
                // The high byte is 0, so each byte maps straight to one char.
                return new String(barr, 0);
            }
            decodedOffset++;
            decodedInt = decodedInt + table[decodedOffset] + 1;
        }
    }
}
