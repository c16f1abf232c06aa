package o;

import app.billing.RequestParams;
import app.billing.ResponseHandler;

/**
 * Sends a request's params to url and reports the outcome to handler.
 */
public interface ɩ {
    void ˊ(String url, RequestParams params, ResponseHandler handler);
}
