/*
 * Checks the map screen and SignatureChecker. The map screen, opened from HomeActivity's map menu
 * item, loads a fixed maps URL into its WebView and then shows a "No fill" toast after three
 * seconds on the main looper. That timing is pinned by idling 2.9 s with no toast yet, then 0.2 s
 * more.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import com.oblatia.numi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.billing.SignatureChecker;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    @Test
    public void mapOpensOnTheMapsPageAndTheAdReportsNoFillAfterThreeSeconds() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_map);
        Intent open = shadowOf(home).getNextStartedActivity();
        mapView map = Robolectric.buildActivity(mapView.class, open).setup().get();
        assertEquals("https://maps.google.com", shadowOf((WebView) map.findViewById(R.id.myWebView)).getLastLoadedUrl());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("No fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureCheckFailsWithoutSignaturesAndMissesOnAForeignOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric installs the app unsigned: its package info has no signatures array, so the
        // check fails (bits ^ 2) rather than finding no match.
        assertEquals(8 ^ 2, SignatureChecker.checkSignature(app, 8));
        // Fills the signatures array with one signature that is not the app's own, so the check
        // now has a list to search and returns 8 ^ 1 instead of 8 ^ 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
        assertEquals(8 ^ 1, SignatureChecker.checkSignature(app, 8));
    }
}
