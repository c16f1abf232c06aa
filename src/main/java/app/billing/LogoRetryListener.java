/*
 * Dialog button listener that calls LogoActivity.startLoading on any click, ignoring the dialog
 * and button index passed in.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.LogoActivity;

public class LogoRetryListener implements DialogInterface.OnClickListener {
    final LogoActivity activity;

    public LogoRetryListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startLoading();
    }
}
