/*
 * Receives messages for a CallerIdActivity; handleMessage only fetches each message's data bundle
 * and then discards it.
 */
package app.billing;

import android.os.Handler;
import android.os.Message;

import com.oblatia.numi.CallerIdActivity;

public class CallerIdHandler extends Handler {
    final CallerIdActivity activity;

    public CallerIdHandler(CallerIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        msg.getData();
    }
}
