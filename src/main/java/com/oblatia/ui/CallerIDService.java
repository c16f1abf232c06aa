package com.oblatia.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.numi.R;

import java.util.ArrayList;

import app.billing.CallerIdStopListener;
import app.billing.ServiceStopReceiver;
import app.billing.StopServiceClickListener;
import app.billing.OverlayDragListener;

/**
 * This service shows the popup window on the screen's overlay
 */
public class CallerIDService extends Service {
    private static final byte[] encodedBytes = {
            0x3a, (byte) 0xde, (byte) 0x81, 0xc, (byte) 0xf3, 0xc, (byte) 0xf8,
            0x7, (byte) 0xf8, (byte) 0xf5, 0x3, 0xd,
    };


    private static int seed = 0x4b;

    private WindowManager windowManager;
    private ImageView avatarView;
    private RelativeLayout rootLayout;
    private RelativeLayout accentBar;
    /**
     * Created in onCreate, which runs before any onStartCommand; if onCreate failed they stay null
     * and onStartCommand's catch absorbs the resulting exception.
     */
    TextView nameText, numberText;
    Button laterButton;

    public Button saveButton;
    private Messenger messenger;
    public String number;
    public String name;
    /**
     * These ids tie the RelativeLayout rules to sibling views, so they must stay distinct and
     * positive.
     */
    int avatarId = 1;
    int accentBarId = 2;
    int nameTextId = 3;
    int laterButtonId = 4;

    private final IBinder binder = new LocalBinder();
    private final BroadcastReceiver receiver = new ServiceStopReceiver(this);

    /**
     * Static accessors give other classes reach to the private overlay fields.
     */
    public static WindowManager getWindowManager(CallerIDService service) {
        return service.windowManager;
    }

    public static RelativeLayout getRootLayout(CallerIDService service) {
        return service.rootLayout;
    }

    /**
     * calls when the service is started and shows the number and name passed in the intent
     * @param intent the intent contains the data for phone number and name
     * @param flags service running flags
     * @param startId start id of the current service
     * @return the value returned by the base service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // Extras can be null, or the intent itself null when the system restarts the service;
            // the catch below then leaves the previous text on screen.
            Bundle extras = intent.getExtras();

            number = extras.getString(decodeString(0, 1, 0).intern());
            name = extras.getString(decodeString(0, 0, 1).intern());
            nameText.setText(name);
            numberText.setText(number);

        } catch (Exception e) {
            // DO NOTHING
        }

        // The base class decides the restart mode, which is why a null intent must be tolerated
        // above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * calls when the service is starting for the first time
     * it creates the popup window layout and sets its properties as well
     */
    @Override
    public void onCreate() {

        super.onCreate();
        registerReceiver(receiver, new IntentFilter("finish_service"));
        try {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            avatarView = new ImageView(this);
            laterButton = new Button(this);
            saveButton = new Button(this);

            saveButton.setText(getString(R.string.string_save));
            laterButton.setText(getString(R.string.string_later));
            laterButton.setId(laterButtonId);
            avatarView.setImageResource(R.drawable.ic_usericon);
            avatarView.setId(avatarId);

            rootLayout = new RelativeLayout(this);
            accentBar = new RelativeLayout(this);
            accentBar.setId(accentBarId);

            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            accentBar.setBackgroundColor(Color.parseColor("#ff0c0c"));

            nameText = new TextView(this);
            nameText.setTextColor(Color.parseColor("#494949"));
            nameText.setId(nameTextId);
            nameText.setTextSize(19);

            numberText = new TextView(this);
            numberText.setTextColor(Color.parseColor("#696969"));
            numberText.setTextSize(16);


            // Full width and 150 px tall. FLAG_NOT_FOCUSABLE keeps key input with the app
            // underneath, and FLAG_NOT_TOUCH_MODAL lets touches outside the popup reach windows
            // behind it. TYPE_SYSTEM_ALERT requires the overlay permission; without it addView
            // throws and the catch leaves no popup and stops the service.
            final WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    150,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the popup
            // sits 100 px below the top.
            p.gravity = Gravity.TOP | Gravity.LEFT;
            p.x = 0;
            p.y = 100;

            RelativeLayout.LayoutParams avatarviewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            avatarviewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            // A 3 px strip pinned to the top edge.
            RelativeLayout.LayoutParams accentbarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 3);
            accentbarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams nametextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nametextLayoutParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
            nametextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

            RelativeLayout.LayoutParams numbertextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            numbertextLayoutParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
            numbertextLayoutParams.addRule(RelativeLayout.BELOW, nameTextId);

            RelativeLayout.LayoutParams saveLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            saveLayoutParams.addRule(RelativeLayout.LEFT_OF, laterButtonId);
            saveLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


            RelativeLayout.LayoutParams laterLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            laterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            laterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);


            // The name and number rules refer to avatarId and nameTextId, so those ids must be set
            // on their views before layout runs.
            rootLayout.addView(avatarView, avatarviewLayoutParams);
            rootLayout.addView(accentBar, accentbarLayoutParams);
            rootLayout.addView(nameText, nametextLayoutParams);
            rootLayout.addView(numberText, numbertextLayoutParams);
            rootLayout.addView(laterButton, laterLayoutParams);
            rootLayout.addView(saveButton, saveLayoutParams);

            // Listeners are attached only after this succeeds; if addView throws, the buttons and
            // drag handler are never wired, so the catch stops the service.
            windowManager.addView(rootLayout, p);


            laterButton.setOnClickListener(new StopServiceClickListener(this));
            saveButton.setOnClickListener(new CallerIdStopListener(this));
            // Receives the same params object that was passed to addView.
            rootLayout.setOnTouchListener(new OverlayDragListener(this, p));

        } catch (Exception e) {
            stopSelf();
        }

    }

    /**
     * Binder that gives clients direct access to this service.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns this instance directly, so it only works for clients in the same process.
         */
        public CallerIDService getService() {
            return CallerIDService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Left null when the binding intent carries no "MESSENGER" extra.
                messenger = (Messenger) extras.get("MESSENGER");
            }
        } catch (Exception e) {
            // DO NOTHING
        }

        return binder;
    }


    /**
     * save the contact into the phone storage including the two values number and name
     * @param phoneNumber the number of contact
     * @param name this is the name of contact
     */
    public void saveContact(String phoneNumber, String name) {
        try {
            // instance of array list of content provider operations
            ArrayList<ContentProviderOperation> contactProviderOperations = new ArrayList<ContentProviderOperation>();
            // get the index from the operation object
            int rawContactInsertIndex = contactProviderOperations.size();


            // Null account type and name create a contact stored only on the device.
            contactProviderOperations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .build());


            // A null name or number skips that row; if both are null only an empty raw contact is
            // inserted.
            if (name != null) {
                contactProviderOperations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, name)
                        .build());
            }


            if (phoneNumber != null) {
                contactProviderOperations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phoneNumber)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                        .build());
            }

            try {
                ContentResolver resolver = getContentResolver();
                // Runs every operation in one batch; the saved message shows only once it succeeds.
                // Failures, including a missing contacts permission, are only printed.
                resolver.applyBatch(ContactsContract.AUTHORITY, contactProviderOperations);
                Toast.makeText(getBaseContext(), getString(R.string.string_success_add), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);

        try {
            // If addView failed, rootLayout is set but not attached, so removeView throws and is
            // ignored here.
            if (rootLayout != null)
                windowManager.removeView(rootLayout);
        } catch (Exception e) {

        }
    }

    // Decodes a string stored in the encoded byte table
    private static String decodeString(int a, int b, int c) {
        byte[] source = encodedBytes;
        // Each following character adds the next table byte to this running value; bytes are
        // signed, so values of 0x80 and above lower it.
        int offset = 'n' + a * 3;
        int index = 0;
        // c of 0 starts reading at index 7 and c of 1 at index 4; b of 0 gives 4 characters and b
        // of 1 gives 6. Reads reach index position + length - 2, so b=1, c=0 ends at index 11, the
        // last entry.
        int position = 7 - c * 3;
        int length = b * 2 + 4;
        byte decoder[] = new byte[length];
        int last = length - 1;

        if (source == null) {
            offset = last + position++;
        }

        while (true) {
            // The cast keeps only the low 8 bits of the running value.
            decoder[index] = (byte) offset;
            if (index == last) {
                return new String(decoder, 0);
            }
            index++;
            byte delta = source[position];
            position++;
            offset += delta;
        }
    }

}
