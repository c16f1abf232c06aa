/*
 * Runnable that stores a billing result and inventory and, when run, passes both to the stored
 * callback on whichever thread executes it.
 */
package app.billing;

class InventoryTask
  implements Runnable
{
  final InventoryRefreshTask owner;
  private final BillingHelper.ResultCallback listener;
  private final BillingResult result;
  private final Inventory inventory;
  
  InventoryTask(final InventoryRefreshTask owner2, final BillingHelper.ResultCallback listenerm, final BillingResult result, final Inventory inventory) {
    this.owner = owner2;
    this.listener = listenerm;
    this.result = result;
    this.inventory = inventory;
  }
  
  @Override
  public void run() {
    this.listener.onResult(this.result, this.inventory);
  }
}
