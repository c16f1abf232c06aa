/*
 * Lists history rows, each a string map, in a two-line layout. getView inflates a row_history view
 * on every call and fills its two TextViews with the values under two keys built by decodeString.
 * getCount follows the size of the shared rows list, while getItem returns null and getItemId
 * returns 0 for every position.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.numi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryRowAdapter extends BaseAdapter {
    private static final byte[] encodedKey = {80, 28, 34, 37, -13, 12, -8, 7, -8, -11, 3, 13};
    private static int keySeed = 157;
    private final Activity activity;
    ArrayList<HashMap<String, String>> rows;

    public HistoryRowAdapter(Activity activity, ArrayList<HashMap<String, String>> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_history, parent, false);
        TextView firstLine = (TextView) rowView.findViewById(R.id.textView1);
        TextView secondLine = (TextView) rowView.findViewById(R.id.textView2);
        HashMap<String, String> row = this.rows.get(position);
        // Arguments (0,-1,1) give a 4-character key: size 6 - 2*1 = 4, starting at 110 and adding
        // from table[4].
        firstLine.setText(row.get(decodeString(0, -1, 1).intern()));
        // Arguments (0,2,0) give a 6-character key, adding from table[7].
        secondLine.setText(row.get(decodeString(0, 2, 0).intern()));
        return rowView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    // Rebuilds an obfuscated string from the encoded table
    private static String decodeString(int valueSeed, int offsetSeed, int lengthSeed) {
        int decodedOffset = offsetSeed + 4;
        int size = 6 - lengthSeed * 2;
        byte[] table = encodedKey;
        int index = 0;
        int decodedInt = 110 - valueSeed * 4;
        byte[] barr = new byte[size];
        int length = size - 1;
        if (table == null) {
            decodedInt = decodedOffset + length;
        }
        while (true) {
            // The offset is bumped before each write, so the first addition reads table[offsetSeed
            // + 5].
            decodedOffset++;
            barr[index] = (byte) decodedInt;
            if (index++ == length) {
                return new String(barr, 0);
            }
            // Each step just adds the table byte, without an extra one.
            decodedInt += table[decodedOffset];
        }
    }
}
