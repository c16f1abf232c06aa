/*
 * Dialog button listener that calls LogoActivity.openWebsite on any click, ignoring the dialog and
 * the button index.
 */
package app.billing;

import android.content.DialogInterface;

import com.oblatia.numi.LogoActivity;

public class LogoFinishListener implements DialogInterface.OnClickListener {
    final LogoActivity activity;

    public LogoFinishListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.openWebsite();
    }
}
