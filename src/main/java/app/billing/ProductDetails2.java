/*
 * Holds one product's details, parsed once from a JSON string in the constructor and kept
 * alongside the raw text and the item type.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails2
{
  String itemType;
  String originalJson;
  String price;
  String productId;
  String title;
  String type;
  String description;
  
  public ProductDetails2(String paramString1, String paramString2)
    throws JSONException
  {
    this.itemType = paramString1;
    this.originalJson = paramString2;
    // Malformed JSON throws JSONException out of the constructor; optString gives an empty string
    // for any missing key, so absent fields are empty strings, not null.
    JSONObject jsonObject = new JSONObject(this.originalJson);
    this.productId = jsonObject.optString("productId");
    this.type = jsonObject.optString("type");
    this.price = jsonObject.optString("price");
    this.title = jsonObject.optString("title");
    this.description = jsonObject.optString("description");
  }
  
  public String getProductId()
  {
    return this.productId;
  }
  
  @Override
  public String toString()
  {
    // Prints the raw JSON text, not the parsed fields.
    return "SkuDetails:" + this.originalJson;
  }
}
