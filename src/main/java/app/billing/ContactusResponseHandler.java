/*
 * Reacts to ResponseHandler's callbacks for the delist request: a progress dialog opens on start
 * and closes on finish, and both success and failure end in an alert whose OK button uses
 * SilentDialogListener.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.oblatia.numi.R;
import com.oblatia.ui.ContactusActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the delist request's progress; a reply with key 1 stores the flag and disables the submit
 * button for good, anything else shows an error.
 */
public class ContactusResponseHandler extends ResponseHandler {
    /**
     * Gives access to the activity whose progressDialog and submit button are used.
     */
    final ContactUsClickListener listener;
    private final SharedPreferences preferences;

    public ContactusResponseHandler(ContactUsClickListener listener, SharedPreferences preferences) {
        this.listener = listener;
        this.preferences = preferences;
    }

    @Override
    public void onStart() {
        // Stored on the activity so onFinish dismisses this same instance.
        listener.activity.progressDialog = new ProgressDialog(listener.activity);
        listener.activity.progressDialog.setMessage(listener.activity.getString(R.string.string_connecting));
        listener.activity.progressDialog.show();
    }

    @Override
    public void onFinish() {
        // AsyncHttpClient sends start before finish, so the dialog made in onStart exists here.
        listener.activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {
        try {
            // Takes the text from the first "{" to the last "}", so anything around the JSON is
            // ignored; with no braces substring throws and the catch below turns that into an
            // error. For example "ok{\"key\":1}" parses to key 1.
            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            // optInt gives 0 for a missing key, so only a key of 1 counts as done.
            if (reply.optInt("key") == 1) {
                preferences.edit().putBoolean("delist", true).commit();
                ContactusActivity.getSubmitButton(listener.activity).setEnabled(false);
                showDialog(R.string.string_delist_done);
                return;
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            // shown as an error below
        }
        showDialog(R.string.string_err_connecting);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // The error and content are not shown; every failure gets the same connection-error
        // message.
        showDialog(R.string.string_err_connecting);
    }

    private void showDialog(int message) {
        new AlertDialog.Builder(listener.activity)
                .setMessage(message)
                .setPositiveButton(R.string.string_ok, new SilentDialogListener(this))
                .show();
    }
}
