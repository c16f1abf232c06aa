/*
 * Stores product details keyed by product id and purchases keyed by SKU, filled through the
 * package-private add methods and read back by SKU.
 */
package app.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
  Map<String, ProductDetails2> details;
  Map<String, Purchase> purchases;
  
  Inventory() {
    this.details = new HashMap<String, ProductDetails2>();
    this.purchases = new HashMap<String, Purchase>();
  }
  
  public Purchase getPurchase(final String sku) {
    return this.purchases.get(sku);
  }
  
  /**
   * Returns an empty list when no stored purchase has the given type.
   */
  List<String> getSkusOfType(final String itemType) {
    final List<String> ret = new ArrayList<String>();
    for (final Purchase p : this.purchases.values()) {
      if (p.getItemType().equals(itemType)) {
        ret.add(p.getSku());
      }
    }
    return ret;
  }
  
  void addDetails(final ProductDetails2 d) {
    this.details.put(d.getProductId(), d);
  }
  
  void addPurchase(final Purchase p) {
    // A later purchase with the same SKU replaces the earlier one.
    this.purchases.put(p.getSku(), p);
  }
}
