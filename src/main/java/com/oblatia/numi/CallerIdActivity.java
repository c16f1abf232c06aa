/*
 * Hands the work to helpers: the service connection, a Handler behind the Messenger given to the
 * service, and a receiver for the "finisher" broadcast. setService lets code outside the class
 * fill the private service field. The service is started before it is bound, so it keeps running
 * after onDestroy unbinds.
 */
package com.oblatia.numi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Messenger;

import com.oblatia.ui.CallerIDService;

import app.billing.CallerIdFinishReceiver;
import app.billing.CallerIdHandler;
import app.billing.CallerIdServiceConnection;

/**
 * Starts and binds the popup service with the caller's name and number, and finishes when one of
 * the popup's buttons broadcasts "finisher".
 */
public class CallerIdActivity extends Activity {
    private CallerIDService service;
    private CallerIdServiceConnection connection;
    private CallerIdFinishReceiver receiver;

    public static void setService(CallerIdActivity activity, CallerIDService service) {
        activity.service = service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = new Intent(this, CallerIDService.class);
        // Copies every extra of the launching intent into the start intent.
        start.putExtras(getIntent());
        // A started service outlives the unbind in onDestroy; a service that was only bound would
        // stop there.
        startService(start);

        Intent bind = new Intent(this, CallerIDService.class);
        // The Messenger lets the service send messages back, which CallerIdHandler handles on this
        // thread.
        bind.putExtra("MESSENGER", new Messenger(new CallerIdHandler(this)));
        connection = new CallerIdServiceConnection(this);
        bindService(bind, connection, BIND_AUTO_CREATE);

        receiver = new CallerIdFinishReceiver(this);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(receiver, new IntentFilter("finisher"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering and unbinding before super.onDestroy stop callbacks to an activity that is
        // going away.
        unregisterReceiver(receiver);
        unbindService(connection);
        super.onDestroy();
    }
}
