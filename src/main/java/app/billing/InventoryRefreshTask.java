/*
 * Runnable that queries the billing inventory through its owner and posts the outcome to a
 * Handler. The callback then gets the inventory and a result, or null and the error result from
 * the InventoryException.
 */
package app.billing;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable 
{
    private final Handler handler;
    private final BillingHelper.ResultCallback callback;
    private final boolean forceRefresh;
    private final List itemList;
    final BillingHelper owner;
    
    InventoryRefreshTask(BillingHelper _o, boolean refresh, List list, BillingHelper.ResultCallback cb, Handler h)
    {
       this.owner = _o;
       this.forceRefresh = refresh;
       this.itemList = list;
       this.callback = cb;
       this.handler = h;
    }
    
    public void run() 
    {
        // Code 0 stands for success. It stays unless queryInventory throws InventoryException,
        // whose result replaces it.
        BillingResult errorResult = new BillingResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        
        try 
        {
            inventory = owner.queryInventory(forceRefresh, itemList);
        } 
        catch (InventoryException ex) 
        {
            errorResult = ex.getResult();
        }

        // Called after both success and InventoryException, so the owner's operation is closed
        // before the callback is posted.
        owner.finishOperation();
        // Nothing is posted once the owner is disposed or when no callback was given. The callback
        // runs on the Handler's thread.
        if (!owner.disposed && callback != null) 
        {
            handler.post(new InventoryTask(this, callback, errorResult, inventory));
        }
        
    }
    
}
