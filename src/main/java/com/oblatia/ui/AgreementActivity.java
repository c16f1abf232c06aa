/*
 * Shows the terms-of-use screen until the user agrees. onCreate reads an integer flag from the
 * app's private preferences and, when it equals 1, skips straight to LogoActivity. onAgree stores
 * 1 under the same decoded key and opens LogoActivity, so later launches skip this screen. Both
 * paths pass "failedpush" as "0" and finish this activity, so Back does not return here.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.oblatia.numi.LogoActivity;
import com.oblatia.numi.R;

/**
 * This activity asks the user to agree to the terms of use
 */

public class AgreementActivity extends Activity {

    private static final byte[] encodedBytes = {
            0x21, (byte) 0xc6, (byte) 0xd8, (byte) 0x90, (byte) 0xf9, (byte) 0xf4,
            0xc, (byte) 0xff, 0x0,
    };


    private static int seed = 0x1c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_agreement);

			SharedPreferences pref = this
					.getSharedPreferences(
							getString(R.string.PreferenceName),
							MODE_PRIVATE);

			byte keyArg = encodedBytes[8];
			// The preference key is rebuilt from the byte table, and onAgree must derive it with
			// the same arguments or the stored flag would not be found.
			String key = decodeString(keyArg, keyArg, encodedBytes[7]).intern();

			int val;
			try {
				Class<?> classToInvestigate = Class.forName("android.content.SharedPreferences");
				java.lang.reflect.Method methodToInvestigate = classToInvestigate.getMethod("getInt", String.class, int.class);
				// getInt is invoked through reflection, so a failure inside it arrives wrapped and
				// its cause is rethrown. A missing key yields the default 0, which keeps this
				// screen showing.
				val = (Integer) methodToInvestigate.invoke(pref, key, 0);
			} catch (Throwable e) {
				throw e.getCause();
			}

			if (val == 1) {
				Intent intent = new Intent(this, LogoActivity.class);
				intent.putExtra("failedpush", "0");
				startActivity(intent);
				this.finish();
			}
		} catch (Throwable t) {
			// The checked throwable is rethrown without being declared, so any failure in onCreate
			// ends the activity instead of being swallowed.
			throw sneakyThrow(t);
		}
	}

	public void onAgree(View view) {
		// save the agreement to the shared preferences
		SharedPreferences.Editor edit = this
				.getSharedPreferences(
						getString(R.string.PreferenceName),
						MODE_PRIVATE).edit();
		byte keyArg = encodedBytes[8];
		edit.putInt(decodeString(keyArg, keyArg, encodedBytes[7]).intern(), 1);
		// commit writes synchronously, so the flag is stored before LogoActivity starts.
		edit.commit();

		// open the logo activity
		Intent intent = new Intent(this, LogoActivity.class);
		intent.putExtra("failedpush", "0");
		startActivity(intent);
		this.finish();
	}

    // Decodes a string stored in the encoded byte table
    private static String decodeString(int a, int b, int c) {
        // Each character comes from a running value. It starts at 'a' plus 4*a, and each next
        // character subtracts the next table byte plus 1. Table reads begin at index c+5, and the
        // result has 6-2*b characters.
        int position = c + 4;
        int offset = 'a' + a * 4;
        int index = 0;
        int length = 6 - b * 2;
        byte[] source = encodedBytes;
        byte decoder[] = new byte[length];
        int last = length - 1;

        if (source == null) {
            offset = offset - position - 1;
        }

        while (true) {
            position++;
            decoder[index] = (byte) offset;
            if (index == last) {
                // This constructor turns each byte into a char whose high eight bits are zero.
                return new String(decoder, 0);
            }
            index++;
            offset = offset - source[position] - 1;
        }
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler treat the throwable as unchecked; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }

}
