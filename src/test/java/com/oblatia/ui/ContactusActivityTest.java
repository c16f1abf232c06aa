/*
 * Exercises the contact-us screen, reached from HomeActivity's contact menu item, which asks the
 * server to delist a number. The number must start with 00 and be long enough before anything is
 * sent; otherwise an alert shows and the progress dialog is never created. A delisted number
 * disables the submit button even on a newly opened screen, and a later number search for it lands
 * on NoResultActivity. An unlisted number, a reply that is not JSON, or a server that is down each
 * show the connection error and leave the button enabled.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.oblatia.numi.AppTestBase;
import com.oblatia.numi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


public class ContactusActivityTest extends AppTestBase {

    /**
     * Builds the screen from the intent the home screen started on the menu click, so it gets the
     * same extras as in the app.
     */
    private ContactusActivity open() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_contact);
        Intent contact = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ContactusActivity.class, contact).setup().get();
    }

    private ContactusActivity submit(String number) {
        ContactusActivity screen = open();
        ((EditText) screen.findViewById(R.id.editText1)).setText(number);
        ContactusActivity.getSubmitButton(screen).performClick();
        return screen;
    }

    /**
     * The progress dialog is itself an AlertDialog, so the wait skips it and returns the message
     * of the first other dialog.
     */
    private String awaitReply() {
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listedNumberIsDelistedAndTheButtonStaysDisabled() {
        ContactusActivity screen = submit("00971501234567");
        assertEquals(app.getString(R.string.string_delist_done), awaitReply());
        assertFalse(server.isListed("00971501234567"));
        assertFalse(ContactusActivity.getSubmitButton(screen).isEnabled());
        assertFalse(screen.progressDialog.isShowing());
        // A screen opened afterwards also starts with the button disabled, so the delisted state
        // outlives this activity.
        assertFalse(ContactusActivity.getSubmitButton(open()).isEnabled());

        HomeActivity home = SearchTest.openHome(true);
        SearchTest.search(home, "00971501234567");
        assertEquals(NoResultActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void unlistedNumberShowsTheErrorAndKeepsTheButton() {
        ContactusActivity screen = submit("0044123456789");
        assertEquals(app.getString(R.string.string_err_connecting), awaitReply());
        assertTrue(ContactusActivity.getSubmitButton(screen).isEnabled());
    }

    @Test
    public void numberWithout00OrTooShortAsksFor00AndSendsNothing() {
        // The first number lacks the 00 prefix and the second has it but is too short; both are
        // refused before any progress dialog exists.
        for (String number : new String[]{"971501234567", "0097150"}) {
            ContactusActivity screen = submit(number);
            assertEquals(app.getString(R.string.string_add_00),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(screen.progressDialog);
        }
    }

    @Test
    public void replyWithoutJsonShowsTheError() throws Exception {
        serverReplies(NOT_JSON);
        ContactusActivity screen = submit("00971501234567");
        assertEquals(app.getString(R.string.string_err_connecting), awaitReply());
        assertTrue(ContactusActivity.getSubmitButton(screen).isEnabled());
    }

    @Test
    public void serverDownShowsTheError() throws Exception {
        serverDown();
        ContactusActivity screen = submit("00971501234567");
        assertEquals(app.getString(R.string.string_err_connecting), awaitReply());
        assertTrue(ContactusActivity.getSubmitButton(screen).isEnabled());
    }
}
