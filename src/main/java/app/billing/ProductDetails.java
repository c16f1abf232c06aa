/*
 * Plain holder of public product fields with no behavior of its own.
 */
package app.billing;

public class ProductDetails
{
  public int id;
  public String sku;
  public String price;
  public String currency;
  public String label;
  public int count;
  public int status;
  public int limit;
}
