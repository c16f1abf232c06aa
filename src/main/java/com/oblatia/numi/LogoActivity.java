/*
 * startLoading takes one of three paths: no network shows a retry dialog, a registered device
 * schedules LogoHandler's message after one second, and an unregistered device posts a "register"
 * request with the account name and push value "1". The failure path posts a "log" action carrying
 * the failedpusherr extra, then offers retry or the website through listeners that hold this
 * activity.
 */
package com.oblatia.numi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.billing.AccountNameProvider;
import app.billing.ClientInfoStore;
import app.billing.DeviceIdentity;
import app.billing.LogoActivityLogger;
import app.billing.LogoFinishListener;
import app.billing.LogoHandler;
import app.billing.LogoRetryListener;
import app.billing.NetworkCheckDialogListener;

/**
 * The splash screen: registers the device with the server, or goes home when it is registered.
 * Opened with "failedpush" other than "0", it logs the failure and offers a retry.
 */
public class LogoActivity extends Activity {
    /**
     * Hidden when the no-internet dialog appears.
     */
    public View messageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        messageLayout = findViewById(R.id.messageLayout);

        // Only an explicit "0" starts loading; a missing extra gives null and takes the failure
        // path.
        if ("0".equals(getIntent().getStringExtra("failedpush"))) {
            startLoading();
            return;
        }
        // The error text goes to the server as the field "error"; LogoActivityLogger handles the
        // reply.
        ServerUtilities.post(this, o.ۦ.ͺ, "log", new LogoActivityLogger(this),
                "error", getIntent().getStringExtra("failedpusherr"));
        new AlertDialog.Builder(this)
                .setMessage(R.string.string_err_connecting)
                .setPositiveButton(R.string.string_retry, new LogoRetryListener(this))
                .setNegativeButton(R.string.string_website, new LogoFinishListener(this))
                .show();
    }

    public void startLoading() {
        if (!DeviceIdentity.isNetworkConnected(this)) {
            messageLayout.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.string_no_internet);
            // The retry listener gets the builder as well as the activity.
            builder.setPositiveButton(R.string.string_retry, new NetworkCheckDialogListener(this, builder));
            builder.show();
        } else if (ClientInfoStore.isRegistered(this)) {
            // The 1000 ms delay keeps the splash screen up for a second before LogoHandler
            // receives message 0.
            new LogoHandler(this).sendEmptyMessageDelayed(0, 1000);
        } else {
            // PushResultHandler handles the reply to this registration.
            ServerUtilities.registerDevice(this, new AccountNameProvider().getAccountName(this), "1");
        }
    }

    public void openWebsite() {
        // app_url must be a full URI for ACTION_VIEW to find an app that opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url))));
    }
}
