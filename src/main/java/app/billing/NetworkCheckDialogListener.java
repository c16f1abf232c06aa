/*
 * Checks connectivity whenever a LogoActivity dialog button is clicked. When offline, it hides the
 * message layout, toasts a no-internet message and shows the stored dialog again, so the check
 * repeats until the device is online.
 */
package app.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.oblatia.numi.LogoActivity;
import com.oblatia.numi.R;

public class NetworkCheckDialogListener implements DialogInterface.OnClickListener {
    final LogoActivity activity;
    private final AlertDialog.Builder dialogBuilder;

    public NetworkCheckDialogListener(LogoActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.dialogBuilder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When online, the message layout is shown and loading restarts.
        if (DeviceIdentity.isNetworkConnected(this.activity)) {
            this.activity.messageLayout.setVisibility(View.VISIBLE);
            this.activity.startLoading();
            return;
        }
        this.activity.messageLayout.setVisibility(View.GONE);
        Toast.makeText(this.activity, this.activity.getString(R.string.string_no_internet), Toast.LENGTH_SHORT).show();
        // Builder.show creates and shows a fresh dialog from the same builder each time.
        this.dialogBuilder.show();
    }
}
