/*
 * Two callbacks: one when inventory is ready, one when it is updated.
 */
package app.billing;

public interface InventoryListener {
    void onInventoryReady();

    void onInventoryUpdated();
}
