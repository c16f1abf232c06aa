/*
 * Turns a URL's query and fragment parameters into a Bundle of decoded strings.
 */
package app.billing;

import android.net.Uri;
import android.os.Bundle;

public class UrlParser {
    /**
     * The parameters of the URL's query and fragment.
     */
    public static Bundle parseUrl(String url) {
        Uri uri = Uri.parse(url);
        Bundle values = new Bundle();
        for (String part : new String[]{uri.getEncodedQuery(), uri.getEncodedFragment()}) {
            if (part != null) {
                for (String pair : part.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    // A pair without "=" maps to an empty string; the limit of 2 keeps any further
                    // "=" inside the value.
                    values.putString(Uri.decode(keyValue[0]), keyValue.length > 1 ? Uri.decode(keyValue[1]) : "");
                }
            }
        }
        return values;
    }
}
