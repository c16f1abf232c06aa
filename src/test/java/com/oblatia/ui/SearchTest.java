/*
 * Covers searching from HomeActivity by number or by name, with the input wheel choosing which. A
 * match starts ResultActivity, whose rows are read back through the adapter's "txt" key. A miss
 * goes to NoResultActivity, and other problems end in an alert or a toast. openHome, checkedToday
 * and search are static so other test classes can reuse them. In these tests a name search made
 * without checkedToday gets the plan dialog or no result at all.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.numi.AppTestBase;
import com.oblatia.numi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import kankan.wheel.widget.WheelView;

public class SearchTest extends AppTestBase {
    /**
     * Today's date in the yyyy/MM/dd form that the search store is expected to hold as its daily
     * date and check date.
     */
    static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());

    /**
     * Item 1 of the input wheel selects number search and item 0 name search, as the input-type
     * test shows through the field's keyboard type.
     */
    static HomeActivity openHome(boolean byNumber) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((WheelView) home.findViewById(R.id.inputTypeWheel)).setCurrentItem(byNumber ? 1 : 0);
        return home;
    }

    /** Marks today's subscription check as done, as a saved plan does. */
    static void checkedToday(HomeActivity home) {
        home.searchStore.getCocoaValue();
        // A check flag of 1 with today's date is what lets the name searches in these tests skip
        // the plan prompt.
        home.searchStore.setToCheck(1);
        home.searchStore.setDateChecked(TODAY);
    }

    static void search(HomeActivity home, String query) {
        ((EditText) home.findViewById(R.id.searchText)).setText(query);
        home.findViewById(R.id.searchButton).performClick();
    }

    private ResultActivity awaitResults() {
        Intent result = awaitStarted();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(ResultActivity.class, result).setup().get();
    }

    private static String row(ResultActivity results, int position) {
        ListView list = (ListView) results.findViewById(R.id.listViewResult);
        // Each adapter item is a HashMap, and the shown text sits under "txt".
        return (String) ((HashMap<?, ?>) list.getAdapter().getItem(position)).get("txt");
    }

    private String awaitDialogMessage() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void numberSearchShowsTheNameAndNameSearchShowsNumbersFirstResultInHistory() {
        HomeActivity home = openHome(true);
        search(home, "00966501112233");
        ResultActivity names = awaitResults();
        assertEquals("محمد أحمد", row(names, 0));
        // The first search is stored as history entry 0, holding both the query and the answer.
        assertTrue(home.searchStore.getHistory().get(0).containsValue("محمد أحمد"));
        assertTrue(home.searchStore.getHistory().get(0).containsValue("00966501112233"));

        HomeActivity byName = openHome(false);
        checkedToday(byName);
        search(byName, "john");
        ResultActivity numbers = awaitResults();
        assertEquals("00971501234567", row(numbers, 0));
        // History is shared across HomeActivity instances, so the second screen's search becomes
        // entry 1.
        assertEquals(2, byName.searchStore.getHistory().size());
        assertTrue(byName.searchStore.getHistory().get(1).containsValue("00971501234567"));
        assertTrue(byName.searchStore.getHistory().get(1).containsValue("john"));
    }

    @Test
    public void unlistedShortAndOverTheLimitSearches() {
        HomeActivity home = openHome(true);
        search(home, "00123456789");
        assertEquals(NoResultActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // A two-digit number gets the no_search_result alert instead of a result screen.
        search(home, "12");
        assertEquals(home.getString(R.string.no_search_result), awaitDialogMessage());

        // With the server's limit at 1, this search is refused with max_daily, and the refusal is
        // stored as a count of "1" under today's date.
        server.dailyLimit = 1;
        ShadowAlertDialog.reset();
        search(home, "00971501234567");
        assertEquals(home.getString(R.string.max_daily), awaitDialogMessage());
        assertEquals("1", home.searchStore.getDailyCount());
        assertEquals(TODAY, home.searchStore.getDailyDate());

        ShadowAlertDialog.reset();
        // Raising the limit back to 5 still gets max_daily and starts nothing, so the stored count
        // for today blocks the search.
        server.dailyLimit = 5;
        search(home, "00971501234567");
        assertEquals(home.getString(R.string.max_daily), awaitDialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Searches until the request has finished, and gives the toast it left. */
    private static String searchUntilFinished(HomeActivity home, String query) {
        search(home, query);
        // The wait first needs loadingDialog to exist, so it cannot end before the request has
        // even begun.
        await(() -> home.loadingDialog != null && !home.loadingDialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void replyWithoutJsonShowsTheConnectionErrorOnceChecked() throws Exception {
        serverReplies(NOT_JSON);
        // Without checkedToday this name search leaves no toast at all, unlike the checked number
        // search below, which reports the connection error.
        assertNull(searchUntilFinished(openHome(false), "john"));

        HomeActivity home = openHome(true);
        checkedToday(home);
        assertEquals(home.getString(R.string.string_err_connecting), searchUntilFinished(home, "00971501234567"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void replyCutShortIsOnlyAFailure() throws Exception {
        HomeActivity home = openHome(true);
        checkedToday(home);
        // The reply declares 100 bytes of body but sends one, so the read fails; this is reported
        // as no internet rather than as the connection error shown for a non-JSON reply.
        serverReplies("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{");
        assertEquals(home.getString(R.string.string_no_internet), searchUntilFinished(home, "00971501234567"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyFieldAlertsWithoutARequest() {
        HomeActivity home = openHome(true);
        // A blank query counts as empty: the alert shows and loadingDialog is never created.
        search(home, " ");
        assertEquals(home.getString(R.string.string_enter_query),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(home.loadingDialog);
    }

    @Test
    public void inputWheelSwitchesTypeAndCountryScrollBlocksItUntilTheLookupEnds() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        EditText field = (EditText) home.findViewById(R.id.searchText);
        WheelView inputWheel = (WheelView) home.findViewById(R.id.inputTypeWheel);
        // The screen starts on the name type with a text keyboard.
        String nameType = HomeActivity.getSearchType(home);
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());

        field.setText("john");
        // Switching to number search clears the field and changes both the keyboard and the search
        // type.
        inputWheel.setCurrentItem(1);
        assertEquals("", field.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        assertNotEquals(nameType, HomeActivity.getSearchType(home));

        ((WheelView) home.findViewById(R.id.countryWheel)).scroll(1, 0);
        assertTrue(HomeActivity.isVerified(home));
        field.setText("0097");
        inputWheel.setCurrentItem(0);
        assertEquals("0097", field.getText().toString());

        // Once the flag clears, setting item 0 again gives the name search type back.
        await(() -> !HomeActivity.isVerified(home));
        inputWheel.setCurrentItem(0);
        assertEquals(nameType, HomeActivity.getSearchType(home));
    }

    @Test
    public void numberRowOffersCopyCallAndAddContactNameRowsOpenNothing() {
        HomeActivity home = openHome(false);
        checkedToday(home);
        search(home, "sara");
        ResultActivity numbers = awaitResults();
        ListView list = (ListView) numbers.findViewById(R.id.listViewResult);

        assertNumberActions(numbers, list, 0, "0020101234567");

        HomeActivity byNumber = openHome(true);
        search(byNumber, "0020101234567");
        ResultActivity names = awaitResults();
        // Tapping a name row in a number search's results opens no dialog.
        ShadowAlertDialog.reset();
        shadowOf((ListView) names.findViewById(R.id.listViewResult)).performItemClick(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutAPlanANameSearchGoesToTheSubscription() {
        HomeActivity home = openHome(false);
        search(home, "john");
        awaitDialogMessage();
        // The plan dialog is recognised by its title, and the home screen stays open behind it.
        assertEquals(home.getString(R.string.string_choose_plan), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(home.isFinishing());
    }
}
