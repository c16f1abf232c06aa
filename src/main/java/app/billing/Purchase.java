package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON and the signature over that JSON.
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String developerPayload;
    final String originalJson;
    final String signature;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        this.itemType = itemType;
        this.sku = purchase.optString("productId");
        this.developerPayload = purchase.optString("developerPayload");
        this.originalJson = json;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
