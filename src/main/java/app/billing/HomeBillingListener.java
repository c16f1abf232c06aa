/*
 * Reacts to a finished purchase for HomeActivity. A missing billing helper, a failed result, or a
 * purchase rejected by onSelection each show the same error dialog with a no-op Ok button.
 * Otherwise the activity is marked busy and sends a save request coded 1 for the monthly SKU or 2
 * for the yearly one.
 */
package app.billing;

import android.app.AlertDialog;

import com.oblatia.ui.HomeActivity;

public class HomeBillingListener implements BillingHelper.PurchaseListener {
    final HomeActivity activity;

    public HomeBillingListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (this.activity.billingHelper == null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
            alertDialog.setMessage("Error connecting to Google services, try again").setNegativeButton("Ok", new NoOpClickListener(this));
            alertDialog.show();
        } else if (result.isFailure()) {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this.activity);
            alertDialog2.setMessage("Error connecting to Google services, try again").setNegativeButton("Ok", new NoOpClickListener(this));
            alertDialog2.show();
        } else if (!this.activity.onSelection(purchase)) {
            AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(this.activity);
            alertDialog3.setMessage("Error connecting to Google services, try again").setNegativeButton("Ok", new NoOpClickListener(this));
            alertDialog3.show();
        } else if (purchase.getSku().equals("numi_monthly")) {
            this.activity.busy = true;
            this.activity.sendSaveRequest(1);
        } else if (purchase.getSku().equals("numi_yearly")) {
            this.activity.busy = true;
            this.activity.sendSaveRequest(2);
        }
    }
}
