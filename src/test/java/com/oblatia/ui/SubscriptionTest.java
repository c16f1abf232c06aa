/*
 * Tests the subscription path through BillingHelper and the Play billing service bound under BIND.
 * Before every test a new RSA key pair is made; purchase JSON is signed with SHA1withRSA, and the
 * Base64 public key is given to BillingHelper and SignatureVerifier so they accept what this test
 * signs. Verified purchases save plan 1 or 2 for the client key hashk on the server and go on to
 * results, while cancelled or badly signed purchases save nothing. A server plan with no matching
 * Play purchase is cleared, and a billing service that cannot be bound still lets the search
 * finish.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.android.vending.billing.StandInBillingService;
import com.oblatia.numi.AppTestBase;
import com.oblatia.numi.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import app.billing.BillingHelper;
import app.billing.ClientInfoStore;
import app.billing.HomeBillingListener;
import app.billing.Inventory;
import app.billing.SignatureVerifier;

public class SubscriptionTest extends AppTestBase {
    /**
     * The intent action the billing code binds to; declaring it unbindable makes billing setup
     * fail.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private StandInBillingService billing;
    private KeyPair keys;
    private String hashk;

    @Before
    public void bindBilling() throws Exception {
        billing = new StandInBillingService(app);
        // Routes a bind with the BIND action aimed at the com.android.vending package to the
        // billing field.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StandInBillingService"), billing);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // A new pair is made before every test, so no signature carries over from one test to
        // another.
        keys = generator.generateKeyPair();
        hashk = ClientInfoStore.buildInfo(app).price;
    }

    private String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /**
     * Signs the default-charset bytes of data with SHA1withRSA and returns Base64, the form sent
     * as INAPP_DATA_SIGNATURE.
     */
    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String purchaseJson(String sku, String payload) {
        // Minimal purchase JSON: the token is "t-" plus the sku, and the tests pass hashk or "p"
        // as the payload.
        return "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"t-" + sku + "\"}";
    }

    private String awaitDialogMessage() {
        // The wait ignores the connecting message, so it only returns once a final message is
        // shown.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(app.getString(R.string.string_connecting)));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unpaidPurchaseDoesNotCompleteAndSavesNothing() {
        HomeActivity home = SearchTest.openHome(false);
        SearchTest.search(home, "john");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals(app.getString(R.string.string_choose_plan)));
        // Item 0 of the plan dialog starts a purchase, which shows up as an intent-sender request
        // on the home screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> shadowOf(home).getLastIntentSenderRequest() != null);

        // The stand-in's purchase never completes: the Play Store hands back a cancel.
        home.onActivityResult(shadowOf(home).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("Error connecting to Google services, try again", awaitDialogMessage());
        // A plan of 0 on the server means nothing was saved for hashk.
        assertEquals(0, server.planOf(hashk));
    }

    @Test
    public void verifiedPurchasesSaveTheirPlanAndSearchBadSignatureIsRejected() throws Exception {
        String[] skus = {"numi_monthly", "numi_yearly"};
        // skus[plan - 1] pairs plan 1 with numi_monthly and plan 2 with numi_yearly. Both launches
        // ask for skus[0], yet the saved plan follows the sku in the returned JSON.
        for (int plan = 1; plan <= 2; plan++) {
            HomeActivity home = SearchTest.openHome(false);
            ((EditText) home.findViewById(R.id.searchText)).setText("john");
            BillingHelper helper = new BillingHelper(home, publicKey());
            home.billingHelper = helper;
            // Setup is asynchronous, so the purchase is launched from its callback, with request
            // code 7 and hashk as the payload.
            helper.startSetup(result -> helper.launchPurchaseFlow(home, skus[0], 7, new HomeBillingListener(home), hashk));
            await(() -> shadowOf(home).getLastIntentSenderRequest() != null);
            // Clears earlier started activities, so awaitStarted below sees only what the purchase
            // result starts.
            shadowOf(app).clearNextStartedActivities();

            String json = purchaseJson(skus[plan - 1], hashk);
            Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", sign(json));
            home.onActivityResult(7, Activity.RESULT_OK, data);
            // busy is already true when onActivityResult returns, while the save request is still
            // under way.
            assertTrue(home.busy);
            Intent results = awaitStarted();
            assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
            assertEquals(plan, server.planOf(hashk));
        }

        // Starting the server again makes planOf read 0 here, even though the loop saved plans.
        server.stop();
        startServer();
        HomeActivity home = SearchTest.openHome(false);
        BillingHelper helper = new BillingHelper(home, publicKey());
        home.billingHelper = helper;
        helper.startSetup(result -> helper.launchPurchaseFlow(home, "numi_monthly", 7, new HomeBillingListener(home), hashk));
        await(() -> shadowOf(home).getLastIntentSenderRequest() != null);
        String json = purchaseJson("numi_monthly", hashk);
        // The signature covers json plus a space, so it does not match the data; this intent also
        // has no RESPONSE_CODE.
        home.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", sign(json + " ")));
        assertEquals("Error connecting to Google services, try again", awaitDialogMessage());
        assertFalse(home.busy);
        assertEquals(0, server.planOf(hashk));
    }

    /** A plan saved on the server, and a search that goes through today's check again. */
    private HomeActivity searchWithServerPlan() {
        HomeActivity home = SearchTest.openHome(false);
        ((EditText) home.findViewById(R.id.searchText)).setText("john");
        // Saves plan 2 for this client, then setToCheck(0) makes the next search go through
        // today's check again.
        home.sendSaveRequest(2);
        await(() -> server.planOf(hashk) == 2 && shadowOf(app).getNextStartedActivity() != null);
        home.searchStore.setToCheck(0);
        SearchTest.search(home, "john");
        return home;
    }

    @Test
    public void planWithoutAPlayPurchaseIsClearedWithSavecoc() {
        searchWithServerPlan();
        // No Play purchase backs the saved plan, so the check resets the server plan to 0 and the
        // search still reaches results.
        await(() -> server.planOf(hashk) == 0);
        assertEquals(ResultActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void inventoryLeavesOutPurchasesThatDoNotVerify() throws Exception {
        String good = purchaseJson("numi_yearly", hashk);
        String forged = purchaseJson("numi_monthly", hashk);
        // The forged entry carries the good purchase's signature, which does not match its own
        // JSON, so the inventory query leaves it out.
        billing.recordPurchase(good, sign(good));
        billing.recordPurchase(forged, sign(good));
        HomeActivity home = SearchTest.openHome(false);
        BillingHelper helper = new BillingHelper(home, publicKey());
        Inventory[] inventory = new Inventory[1];
        // The inventory listener stores the result in a one-element array, so the lambda can set
        // it and the wait below can see it.
        helper.startSetup(result -> helper.queryInventoryAsync(true, null, (queried, found) -> inventory[0] = found));
        await(() -> inventory[0] != null);
        assertEquals("numi_yearly", inventory[0].getPurchase("numi_yearly").getSku());
        assertNull(inventory[0].getPurchase("numi_monthly"));
    }

    @Test
    public void billingSetupFailureStillSearches() {
        // Binding to BIND fails here, so billingHelper ends null. Yet the search reaches
        // ResultActivity, the check is recorded as "1" with today's date, and the server keeps
        // plan 2.
        shadowOf(app).declareActionUnbindable(BIND);
        HomeActivity home = searchWithServerPlan();
        assertEquals(ResultActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertNull(home.billingHelper);
        assertEquals("1", home.searchStore.getCocoaSecond());
        assertEquals(SearchTest.TODAY, home.searchStore.getCocoaValue());
        assertEquals(2, server.planOf(hashk));
    }

    @Test
    public void signatureVerifier() throws Exception {
        String data = purchaseJson("numi_monthly", "p");
        assertTrue(SignatureVerifier.verifySignature(publicKey(), data, sign(data)));
        assertFalse(SignatureVerifier.verifySignature(publicKey(), data + "x", sign(data)));
        // A signature string that is not Base64, or an empty key, makes verification return false
        // instead of throwing.
        assertFalse(SignatureVerifier.verifySignature(publicKey(), data, "not base64!"));
        assertFalse(SignatureVerifier.verifySignature("", data, sign(data)));
    }
}
