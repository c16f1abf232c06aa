/*
 * Checked exception carrying a BillingResult, so callers of queryInventory get the code and
 * message.
 */
package app.billing;

public class InventoryException extends Exception {
    private final BillingResult result;

    public InventoryException(BillingResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public BillingResult getResult() {
        return result;
    }
}
