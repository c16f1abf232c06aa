package app.billing;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form fields of one request, in the order they were put.
 */
public class RequestParams {
    final List<NameValuePair> fields = new ArrayList<NameValuePair>();

    public void put(String key, String value) {
        fields.add(new BasicNameValuePair(key, value));
    }
}
