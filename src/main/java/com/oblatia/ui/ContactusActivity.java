/*
 * Screen where the user enters a phone number. onCreate loads a banner ad and prefills the field
 * with the device's line number. It then hands the activity and a private preferences file to
 * ContactUsClickListener as the submit button's listener. A boolean in that file, looked up with
 * the same decoded string used as the file name, disables the button when true. The static getters
 * expose the private views to outside code, and the pause, resume and destroy overrides pass
 * lifecycle events on to the ad view.
 */
package com.oblatia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.numi.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.billing.ContactUsClickListener;

/**
 * this activity contains only one edit text where the user submits his/her phone number
 */
public class ContactusActivity extends Activity {
    private static final byte[] encodedBytes = {
            0x66, (byte) 0xf5, (byte) 0x99, (byte) 0x9b, 0x2, (byte) 0xfc, 0x6, (byte) 0xf9,
            0x2,
    };


    private static int seed = 0x86;

    private EditText phoneEditText;
    private Button submitButton;
    private AdView adView;
    public ProgressDialog progressDialog;

    /**
     * Static accessors let outside code such as the click listener read the private views; both
     * return null until onCreate assigns them.
     */
    public static EditText getPhoneEditText(ContactusActivity activity) {
        return activity.phoneEditText;
    }

    public static Button getSubmitButton(ContactusActivity activity) {
        return activity.submitButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        // Any exception here is swallowed, and every step after the failing one is skipped,
        // including attaching the submit listener.
        try {
            adView = (AdView) findViewById(R.id.ad);
            // Adding the emulator as a test device makes emulator runs receive test ads.
            AdRequest adRequest = new AdRequest.Builder()

                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            // Start loading the ad
            adView.loadAd(adRequest);


            // get the sharedpreference of the submit operation
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(decodeString(0, 0, 0).intern(), Context.MODE_PRIVATE);
            submitButton = (Button) findViewById(R.id.button1);

            // if the operation has been executed then just disable the button
            if (sharedPreferences.getBoolean(decodeString(0, 0, 0).intern(), false)) {
                submitButton.setEnabled(false);
            }

            // set the phone number
            phoneEditText = (EditText) findViewById(R.id.editText1);
            try {
                TelephonyManager manager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number can return null or an empty string and needs phone-state
                // permission. A null number makes equals throw, so it reaches the same fallback as
                // an empty one.
                String number = manager.getLine1Number();
                phoneEditText.setText(number);
                if (number.equals("")) {
                    phoneEditText.setEnabled(true);
                    phoneEditText.setHint("009712222222");
                }
            } catch (Exception ex) {
                phoneEditText.setEnabled(true);
                phoneEditText.setHint("009712222222");
            }

            // add onclick listener for the submit button
            submitButton.setOnClickListener(new ContactUsClickListener(this, sharedPreferences));
        } catch (Exception e) {

        }

    }

    @Override
    public void onPause() {
        // adView stays null if the lookup in onCreate failed, hence the guards here and in
        // onResume and onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }


    // Decodes a string stored in the encoded byte table
    private static String decodeString(int a, int b, int c) {
        // Each character comes from a running value that starts at 'd' minus 2*c. Each next
        // character subtracts the next table byte and adds 3. Table reads begin at index 4-3*b,
        // and the result has 6-2*a characters.
        int index = 0;
        int position = 3 - b * 3;
        int offset = 'd' - c * 2;
        int length = 6 - a * 2;
        byte[] source = encodedBytes;
        byte decoder[] = new byte[length];
        int last = length - 1;

        if (source == null) {
            offset = last - position + 3;
        }

        while (true) {
            decoder[index] = (byte) offset;
            // The comparison happens before the increment, so exactly length characters are
            // written before returning.
            if (index++ == last) {
                return new String(decoder, 0);
            }
            position++;
            offset = offset - source[position] + 3;
        }
    }

}
