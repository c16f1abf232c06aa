package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oblatia.numi.CallerIdActivity;
import com.oblatia.ui.CallerIDService;

/**
 * Hands the bound service to the activity. This works only for in-process binding, since the
 * binder is cast to the local binder type.
 */
public class CallerIdServiceConnection implements ServiceConnection {
    final CallerIdActivity activity;

    public CallerIdServiceConnection(CallerIdActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        CallerIdActivity.setService(this.activity, ((CallerIDService.LocalBinder) service).getService());
    }

    /**
     * A disconnect leaves the activity's service reference unchanged.
     */
    public void onServiceDisconnected(ComponentName name) {
    }
}
