/*
 * Tests the share menu on HomeActivity, whose list dialog offers items 0 to 3. Item 0 signs in to
 * Facebook through a WebViewDialog when no token is saved. browse plays the browser: it fetches
 * the dialog's page without following its redirect and hands the Location to the WebView client.
 * After that the token is kept in the facebook-session preferences and the link is posted; with a
 * token already saved, no dialog appears. Item 1 loads a status URL in a WebView dialog, and items
 * 2 and 3 start chooser intents for email and plain text.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblatia.numi.AppTestBase;
import com.oblatia.numi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.billing.WebViewDialog;

public class ShareTest extends AppTestBase {
    private HomeActivity home;

    /**
     * Each call builds a new HomeActivity, so home always refers to the screen of the latest
     * share.
     */
    private void share(int option) {
        home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Plays the browser: loads the dialog's page without following the redirect, and hands it on. */
    private static void browse(Dialog dialog, String redirect) throws Exception {
        WebView webView = webViewOf(dialog.getWindow().getDecorView());
        // With no redirect given, the real one is read from the Location header of the loaded URL;
        // a given one skips the network so the test can play a denied or failed sign-in.
        if (redirect == null) {
            HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
            page.setInstanceFollowRedirects(false);
            redirect = page.getHeaderField("Location");
        }
        // The client must take over the redirect itself by returning true, instead of letting the
        // WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
    }

    @Test
    public void facebookSignsInThroughTheDialogPostsTheLinkAndLaterPostsDirectly() throws Exception {
        share(0);
        Dialog oauth = ShadowDialog.getLatestDialog();
        assertTrue(oauth instanceof WebViewDialog);
        browse(oauth, null);
        assertTrue(app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null) != null);
        await(() -> server.posts.size() == 1);
        assertEquals("http://www.product.example", server.posts.get(0));
        assertEquals(app.getString(R.string.string_facebook_add_ok), ShadowToast.getTextOfLatestToast());

        // The second share uses the saved token: no WebViewDialog is shown, and a second post
        // arrives.
        ShadowDialog.reset();
        share(0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        await(() -> server.posts.size() == 2);
    }

    @Test
    public void deniedOrFailedSignInPostsNothing() throws Exception {
        share(0);
        browse(ShadowDialog.getLatestDialog(), "fbconnect://success?error=access_denied");
        share(0);
        browse(ShadowDialog.getLatestDialog(), "fbconnect://success?error_type=OAuthException");
        // The error_type value is logged under LoggingRequestListener, and neither failed sign-in
        // leaves a token behind.
        assertEquals("OAuthException", ShadowLog.getLogsForTag("LoggingRequestListener").get(0).msg);
        assertNull(app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void postWithAnUnknownTokenFails() {
        // Saves a token the server does not know, so the share posts at once and fails; the
        // failure is logged under FeedPostListener and no post is recorded.
        app.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit().putString("access_token", "unknown").commit();
        share(0);
        await(() -> !ShadowLog.getLogsForTag("FeedPostListener").isEmpty());
        assertTrue(server.posts.isEmpty());
    }

    @Test
    public void twitterEmailAndText() {
        share(1);
        WebView twitter = webViewOf(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The link is percent-encoded into the status query parameter.
        assertEquals("http://twitter.com/?status=http%3A%2F%2Fwww.product.example", shadowOf(twitter).getLastLoadedUrl());

        share(2);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        share(3);
        Intent text = ((Intent) shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("text/plain", text.getType());
        assertEquals(app.getString(R.string.app_url), text.getStringExtra(Intent.EXTRA_TEXT));

        // Once started activities must resolve, no activity handles the email intent, and the app
        // shows a toast instead of starting the chooser.
        shadowOf(app).checkActivities(true);
        share(2);
        assertEquals(app.getString(R.string.string_enable_email), ShadowToast.getTextOfLatestToast());
    }
}
