/*
 * Callback reporting success, or an error with a message.
 */
package app.billing;

public interface ResultCallback {
    void onSuccess();

    void onError(String message);
}
