/*
 * Runs the agreement screen twice in one app to show that accepting it is remembered. The first
 * launch stays open until the agree button is pressed, then starts LogoActivity with a failedpush
 * extra of "0" and finishes. A second launch finishes at once by itself and starts the same screen
 * with the same extra.
 */
package com.oblatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblatia.numi.LogoActivity;
import com.oblatia.numi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    @Test
    public void agreeingOpensLogoAndLaterLaunchesSkipTheAgreement() {
        AgreementActivity first = Robolectric.setupActivity(AgreementActivity.class);
        assertFalse(first.isFinishing());

        first.findViewById(R.id.agreeButton).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("failedpush"));
        assertTrue(first.isFinishing());

        // This screen is built after the click, so it sees whatever the first screen stored;
        // moving it before the click would test a launch with nothing stored.
        AgreementActivity later = Robolectric.setupActivity(AgreementActivity.class);
        assertTrue(later.isFinishing());
        next = shadowOf(later).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("failedpush"));
    }
}
