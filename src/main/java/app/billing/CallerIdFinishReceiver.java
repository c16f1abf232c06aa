package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.numi.CallerIdActivity;

public class CallerIdFinishReceiver extends BroadcastReceiver {
    final CallerIdActivity activity;

    public CallerIdFinishReceiver(CallerIdActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes the activity first, then broadcasts "finish_service" so receivers of that action
     * can stop as well.
     */
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
        context.sendBroadcast(new Intent("finish_service"));
    }
}
