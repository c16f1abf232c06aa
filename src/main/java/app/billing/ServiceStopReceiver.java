/*
 * Receiver bound to one CallerIDService; any intent it receives stops that service, and any
 * exception from stopSelf is caught and dropped.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.ui.CallerIDService;

public class ServiceStopReceiver extends BroadcastReceiver {
    final CallerIDService service;

    public ServiceStopReceiver(CallerIDService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.service.stopSelf();
        } catch (Exception e) {
        }
    }
}
