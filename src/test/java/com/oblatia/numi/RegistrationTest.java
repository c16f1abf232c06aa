package com.oblatia.numi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.oblatia.ui.HomeActivity;
import com.oblatia.ui.PINActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.billing.AsyncHttpClient;
import app.billing.ClientInfoStore;
import app.billing.PushResultHandler;
import app.billing.RequestParams;

public class RegistrationTest extends AppTestBase {

    private LogoActivity openLogo(String failedPush) {
        Intent intent = new Intent(app, LogoActivity.class).putExtra("failedpush", failedPush);
        return Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
    }

    private PINActivity confirmPin(Intent pinIntent, String typed) {
        PINActivity pin = Robolectric.buildActivity(PINActivity.class, pinIntent).setup().get();
        ((EditText) pin.findViewById(R.id.pinText)).setText(typed);
        pin.findViewById(R.id.confirmButton).performClick();
        return pin;
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void newUserRegistersConfirmsThePinAndLaterGoesStraightHome() {
        openLogo("0");
        Intent pinIntent = awaitStarted();
        assertEquals(PINActivity.class.getName(), pinIntent.getComponent().getClassName());
        String pin = pinIntent.getStringExtra("pin");
        assertTrue(Integer.parseInt(pin) > 0);

        PINActivity pinActivity = confirmPin(pinIntent, pin);
        assertEquals(View.VISIBLE, pinActivity.messageLayout.getVisibility());
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(pinActivity.isFinishing());
        assertTrue(ClientInfoStore.loadInfo(app).id > 0);

        LogoActivity later = openLogo("0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void wrongPinAlertsAndAnUnknownDeviceIsOfferedToRegisterAgain() {
        PINActivity wrong = confirmPin(new Intent(app, PINActivity.class).putExtra("pin", "4321"), "1234");
        assertEquals(app.getString(R.string.string_enter_pin_correctly), latestMessage());
        assertFalse(wrong.isFinishing());

        // This device never registered, so the server confirms nothing: keyy 0.
        confirmPin(new Intent(app, PINActivity.class).putExtra("pin", "4321"), "4321");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && latestMessage().equals(app.getString(R.string.string_err_connecting)));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent again = awaitStarted();
        assertEquals(PINActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(ClientInfoStore.isRegistered(app));
    }

    @Test
    public void confirmReplyWithoutJsonOffersARetry() throws Exception {
        serverReplies(NOT_JSON);
        PINActivity pin = confirmPin(new Intent(app, PINActivity.class).putExtra("pin", "4321"), "4321");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && latestMessage().equals(app.getString(R.string.string_err_connecting)));
        assertFalse(pin.isFinishing());
    }

    @Test
    public void offlineShowsTheNoInternetDialogWhoseButtonChecksAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LogoActivity logo = openLogo("0");
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.string_no_internet), latestMessage());
        assertEquals(View.GONE, logo.messageLayout.getVisibility());

        click(offline, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.string_no_internet), ShadowToast.getTextOfLatestToast());
        AlertDialog stillOffline = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(offline, stillOffline);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(stillOffline, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, logo.messageLayout.getVisibility());
        assertEquals(PINActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void serverDownReopensLogoWithTheErrorDialog() throws Exception {
        serverDown();
        openLogo("0");
        Intent failed = awaitStarted();
        assertEquals(LogoActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("1", failed.getStringExtra("failedpush"));

        Robolectric.buildActivity(LogoActivity.class, failed).setup();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.string_err_connecting), latestMessage());
        click(error, DialogInterface.BUTTON_NEGATIVE);
        Intent website = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(app.getString(R.string.app_url), website.getDataString());

        click(error, DialogInterface.BUTTON_POSITIVE);
        Intent retried = awaitStarted();
        assertEquals("1", retried.getStringExtra("failedpush"));
    }

    @Test
    public void registerReplyWithKeyZeroGivesFailedPushTwo() {
        RequestParams params = new RequestParams();
        params.put("data", "{\"actionn\": \"register\", \"devicet\": \"2\"}");
        new AsyncHttpClient().ˊ(server.getUrl(), params, new PushResultHandler(Robolectric.setupActivity(PINActivity.class)));
        Intent failed = awaitStarted();
        assertEquals(LogoActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("2", failed.getStringExtra("failedpush"));
    }
}
