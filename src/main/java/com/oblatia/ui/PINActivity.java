package com.oblatia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.oblatia.numi.R;
import com.oblatia.numi.ServerUtilities;

import app.billing.ClientInfoStore;
import app.billing.HomeRedirectHandler;
import app.billing.PinConfirmListener;
import app.billing.PinLoginCallback;
import app.billing.ProductDetails;

/**
 * Takes the PIN the server gave at registration and confirms the device with the server.
 */
public class PINActivity extends Activity {
    public View messageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        messageLayout = findViewById(R.id.messageLayout);
        if (ClientInfoStore.isRegistered(this)) {
            new HomeRedirectHandler(this).sendEmptyMessage(0);
            return;
        }
        EditText field = (EditText) findViewById(R.id.pinText);
        findViewById(R.id.confirmButton).setOnClickListener(new PinConfirmListener(this, getIntent().getExtras(), field));
    }

    public static void startRegistration(PINActivity activity) {
        ProductDetails info = ClientInfoStore.buildInfo(activity);
        ServerUtilities.post(activity, o.ۦ.ͺ, "confirm", new PinLoginCallback(activity, info),
                "version", info.currency, "uuid", info.label, "mcc", String.valueOf(info.status),
                "mnc", String.valueOf(info.limit), "model", String.valueOf(info.count));
    }
}
