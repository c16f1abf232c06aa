package com.oblatia.numi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.billing.MenwhoDbHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    private HistoryActivity openFromHomeMenu() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_history);
        Intent history = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowAndNumberRowsOfferCopyCallAndAddContact() {
        MenwhoDbHelper store = new MenwhoDbHelper(RuntimeEnvironment.getApplication());
        store.addHistory("John Smith", "00971501234567");
        store.addHistory("Sara Johnson", "0020101234567");
        HistoryActivity history = openFromHomeMenu();
        ListView list = history.listView;
        assertEquals(2, list.getAdapter().getCount());
        String first = rowText(list, 0, R.id.textView1) + "|" + rowText(list, 0, R.id.textView2);
        assertTrue(first.equals("John Smith|00971501234567") || first.equals("00971501234567|John Smith"));
        String second = rowText(list, 1, R.id.textView1) + "|" + rowText(list, 1, R.id.textView2);
        assertTrue(second.contains("Sara Johnson") && second.contains("0020101234567"));

        AppTestBase.assertNumberActions(history, list, 1, "0020101234567");
    }

    @Test
    public void rowsWithoutAUsableNumberOpenNoDialog() {
        MenwhoDbHelper store = new MenwhoDbHelper(RuntimeEnvironment.getApplication());
        store.addHistory("Short", "12");
        store.addHistory("Word", "abc123");
        HistoryActivity history = openFromHomeMenu();
        shadowOf(history.listView).performItemClick(0);
        shadowOf(history.listView).performItemClick(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearEmptiesTheListAndTheTable() {
        MenwhoDbHelper store = new MenwhoDbHelper(RuntimeEnvironment.getApplication());
        store.addHistory("John Smith", "00971501234567");
        HistoryActivity history = openFromHomeMenu();
        assertEquals(1, history.listView.getAdapter().getCount());
        history.findViewById(R.id.clearButton).performClick();
        assertEquals(0, history.listView.getAdapter().getCount());
        assertTrue(history.history.isEmpty());
        assertEquals(0, store.getHistory().size());
    }
}
