/*
 * Loads the history from MenwhoDbHelper once in onCreate and shows it through HistoryRowAdapter.
 * The item-click and clear-button listeners receive the activity, whose fields are public.
 * selectedItem is not set in this class. copyText puts text on the clipboard, labeled with the
 * history menu title.
 */
package com.oblatia.numi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.billing.HistoryItemClickListener;
import app.billing.HistoryRefreshClickListener;
import app.billing.HistoryRowAdapter;
import app.billing.MenwhoDbHelper;

/**
 * Lists every saved search; a tap on a number offers copy, call and add-to-contacts, and the clear
 * button empties the list.
 */
public class HistoryActivity extends Activity {
    public MenwhoDbHelper historyStore;
    /**
     * The same list instance that is given to the adapter.
     */
    public ArrayList<HashMap<String, String>> history;
    public HashMap<String, String> selectedItem;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        historyStore = new MenwhoDbHelper(this);
        // Read once; nothing here reloads the list when the activity returns to the front.
        history = historyStore.getHistory();
        listView = (ListView) findViewById(R.id.historyList);
        listView.setAdapter(new HistoryRowAdapter(this, history));
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        findViewById(R.id.clearButton).setOnClickListener(new HistoryRefreshClickListener(this));
    }

    /**
     * Static, taking the activity as an argument, so listener classes can call it.
     */
    public static void copyText(HistoryActivity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.menu_history), text));
    }
}
