/*
 * Handles the billing inventory result for the home screen. A failed query, a missing billing
 * helper, or a monthly or yearly purchase accepted by onSelection marks a check as due with
 * today's date and starts a search; otherwise the activity sends its save request.
 */
package app.billing;

import com.oblatia.ui.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class InventoryLoadedHandler implements BillingHelper.ResultCallback
{
  final HomeActivity activity;
  
  public InventoryLoadedHandler(final HomeActivity street) {
    this.activity = street;
  }
  
  @Override
  public void onResult(final BillingResult result, final Inventory inventory) {
    int costCount;
    boolean failed;
    // A null billing helper forces the failure path even when the result reports success.
    if (this.activity.billingHelper == null) {
      costCount = 1;
    } else {
      costCount = 0x0;
    }
    if (result.isFailure()) {
      failed = true;
    } else {
      failed = (costCount == 1);
    }
    if (failed) {
      this.activity.searchStore.setToCheck(1);
      final String date = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
      this.activity.searchStore.setDateChecked(date);
      HomeActivity.triggerSearch(this.activity);
    }
    else {
      final Purchase monthlyPurchase = inventory.getPurchase("numi_monthly");
      // busy and loaded stay false when the SKU is absent, because onSelection is not called then.
      this.activity.busy = (monthlyPurchase != null && this.activity.onSelection(monthlyPurchase));
      final Purchase yearlyPurchase = inventory.getPurchase("numi_yearly");
      this.activity.loaded = (yearlyPurchase != null && this.activity.onSelection(yearlyPurchase));
      if (this.activity.busy || this.activity.loaded) {
        this.activity.searchStore.setToCheck(1);
        final String date2 = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
        this.activity.searchStore.setDateChecked(date2);
        HomeActivity.triggerSearch(this.activity);
      }
      else {
        this.activity.sendSaveCocRequest();
      }
    }
  }
}
