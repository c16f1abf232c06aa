package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it in its JSON; BillingHelper checks the signature.
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String developerPayload;

    public Purchase(String itemType, String json) throws JSONException {
        JSONObject purchase = new JSONObject(json);
        this.itemType = itemType;
        this.sku = purchase.optString("productId");
        this.developerPayload = purchase.optString("developerPayload");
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
