/*
 * Dialog button listener that restarts loading through LogoActivity.startLoading on any click; the
 * dialog and button index are not read.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.LogoActivity;

public class LogoReloadListener implements DialogInterface.OnClickListener {
    final LogoActivity activity;

    public LogoReloadListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startLoading();
    }
}
