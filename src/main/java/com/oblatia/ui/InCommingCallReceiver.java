package com.oblatia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.oblatia.numi.ServerUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.billing.CallerIdResponseHandler;
import app.billing.ClientInfoStore;
import app.billing.MenwhoDbHelper;

/**
 * On a ringing call, looks the number up on the server for a registered device that has not
 * reached today's limit.
 */
public class InCommingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                || number == null || number.isEmpty() || !ClientInfoStore.isRegistered(context)) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        MenwhoDbHelper store = new MenwhoDbHelper(context);
        if (sdf.format(Calendar.getInstance().getTime()).equals(store.getDailyDate()) && "1".equals(store.getDailyCount())) {
            return;
        }
        ServerUtilities.post(context, o.ۦ.ͺ, "callerid", new CallerIdResponseHandler(this, context, sdf, number),
                "number", number);
    }
}
