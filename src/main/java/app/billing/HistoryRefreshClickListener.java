package app.billing;

import android.view.View;

import com.oblatia.numi.HistoryActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryRefreshClickListener implements View.OnClickListener {
    final HistoryActivity activity;

    public HistoryRefreshClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the store, then installs a new adapter over the reloaded rows so the list and the
     * activity's history, which row taps read, show current data.
     */
    public void onClick(View v) {
        this.activity.historyStore.clearHistory();
        ArrayList<HashMap<String, String>> rows = this.activity.history = this.activity.historyStore.getHistory();
        HistoryRowAdapter listAdapter = new HistoryRowAdapter(this.activity, rows);
        this.activity.listView.setAdapter(listAdapter);
    }
}
