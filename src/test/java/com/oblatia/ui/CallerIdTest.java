/*
 * Drives incoming-call handling from the ring to the popup. A ringing phone-state intent goes to
 * InCommingCallReceiver, which, for a registered client, asks the server about the number and
 * starts CallerIdActivity when the number is listed. The tests then build CallerIDService
 * themselves, bind it to that activity and feed it the start intent the app queued. Each of the
 * popup's save, later and drag controls, and a finish_service broadcast, is checked to stop the
 * service. The other cases cover replies that are not JSON, unlisted numbers, the daily limit and
 * an unregistered client.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.oblatia.numi.AppTestBase;
import com.oblatia.numi.CallerIdActivity;
import com.oblatia.numi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import app.billing.ClientInfoStore;
import app.billing.MenwhoDbHelper;
import app.billing.ProductDetails;

public class CallerIdTest extends AppTestBase {
    /**
     * Set by ringListed; the tests that call it read the popup's views and stopped state from this
     * instance.
     */
    private CallerIDService service;
    private ActivityController<CallerIdActivity> activity;

    /**
     * Gives the stored client info an id of 7 and saves it. The last test shows that a ring made
     * before this call reaches no lookup, so the tests that expect a lookup call this first.
     */
    private void registered() {
        ProductDetails info = ClientInfoStore.buildInfo(app);
        info.id = 7;
        ClientInfoStore.saveInfo(app, info);
    }

    /**
     * Calls the receiver's onReceive directly on the test thread instead of sending a broadcast,
     * with the RINGING state and the given number as extras.
     */
    private void ring(String number) {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new InCommingCallReceiver().onReceive(app, ringing);
    }

    /** Lets answers still on their way arrive. */
    private static void settle() {
        // Waits a fixed 300 ms of wall-clock time. Checks that nothing was started or counted only
        // mean something after this window, so shortening it can let a slow reply arrive after the
        // assertion has already passed.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Rings a listed number; the host starts and binds the popup service for CallerIdActivity. */
    private void ringListed() {
        registered();
        ring("00966501112233");
        Intent opened = awaitStarted();
        assertEquals(CallerIdActivity.class.getName(), opened.getComponent().getClassName());
        // The service is built here and registered as the binder handed out for CallerIDService,
        // so the activity set up next binds to this very instance.
        service = Robolectric.buildService(CallerIDService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallerIDService.class),
                service.onBind(new Intent()));
        activity = Robolectric.buildActivity(CallerIdActivity.class, opened).setup();
        // Delivers the start intent the app queued to this instance, as a real start would. Idling
        // the main looper then runs the posted UI work before the tests read the popup's views.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listedCallerShowsInThePopupAndSaveStoresTheContact() {
        ringListed();
        // The popup must show the listed name for the rung number, and the number exactly as it
        // was rung, 00 prefix included.
        assertEquals("محمد أحمد", service.nameText.getText().toString());
        assertEquals("00966501112233", service.numberText.getText().toString());

        service.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The batch sent to the contacts authority is flattened to a string, so these checks only
        // prove that both values appear somewhere in it.
        String operations = shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertTrue(operations.contains("محمد أحمد"));
        assertTrue(operations.contains("00966501112233"));
        assertEquals(app.getString(R.string.string_success_add), ShadowToast.getTextOfLatestToast());
        // A successful save closes both halves of the popup: the activity finishes and the service
        // stops itself.
        assertTrue(activity.get().isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aSaveTheContactsProviderRefusesIsNotReportedAsSaved() {
        // Registers a contacts provider whose insert always throws SecurityException. The test
        // then expects no success toast, yet the service must still stop, so a refused save does
        // not leave the popup up.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { throw new SecurityException("no WRITE_CONTACTS"); }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ringListed();
        service.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void lookupReplyWithoutJsonOpensNothing() throws Exception {
        registered();
        // The counter returned with the non-JSON reply is awaited at 1, which proves the lookup
        // was really made before settle and the check that nothing was opened.
        AtomicInteger answered = serverReplies(NOT_JSON);
        ring("00966501112233");
        await(() -> answered.get() == 1);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void laterClosesWithoutAContact() {
        ringListed();
        service.laterButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.get().isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());
    }

    /**
     * Sends a down, a move and an up at x = 10 through the popup's root layout, all with one
     * timestamp; only the y values differ. A drag from 100 to 600 leaves the service running,
     * while one from 600 to 1000 stops it.
     */
    private void drag(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        for (Object[] step : new Object[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            CallerIDService.getRootLayout(service).dispatchTouchEvent(
                    MotionEvent.obtain(now, now, (Integer) step[0], 10, (Float) step[1], 0));
        }
    }

    @Test
    public void draggingBelowTheLineStopsTheServiceAndTheFinishBroadcastStopsItToo() {
        ringListed();
        drag(100, 600);
        assertFalse(shadowOf(service).isStoppedBySelf());
        drag(600, 1000);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A second service that is only created, with no start command and no binding, still stops
        // on the finish_service broadcast.
        CallerIDService other = Robolectric.buildService(CallerIDService.class).create().get();
        app.sendBroadcast(new Intent("finish_service"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(other).isStoppedBySelf());
    }

    @Test
    public void unlistedOverTheLimitAndUnregisteredLookNothingUp() {
        // hashk is the price field of the built client info, used as the key under which the
        // server counts today's lookups.
        String hashk = ClientInfoStore.buildInfo(app).price;
        // The client is not registered yet, so this ring must not reach the server at all.
        ring("00966501112233");
        settle();
        assertEquals(0, server.lookupsToday(hashk));

        registered();
        // An unlisted number is still looked up and counted, but nothing is opened for it.
        ring("00123456789");
        await(() -> server.lookupsToday(hashk) == 1);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the server's limit at 1 and one lookup already counted, this ring is refused, and
        // the test waits until the client has stored a daily count of "1".
        server.dailyLimit = 1;
        ring("00966501112233");
        MenwhoDbHelper store = new MenwhoDbHelper(app);
        await(() -> "1".equals(store.getDailyCount()));
        // Raising the limit back to 5 does not help: with the count stored, later rings today
        // never reach the server, so lookupsToday stays at 1 and nothing opens.
        server.dailyLimit = 5;
        ring("00966501112233");
        settle();
        assertEquals(1, server.lookupsToday(hashk));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
