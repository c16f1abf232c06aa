/*
 * Drives one search request from the home screen: a non-cancelable progress dialog while it runs,
 * a toast on network failure, and on success a branch on fields of the JSON object in the
 * response. Those field names are built at runtime by decode from a static byte table. Each branch
 * either shows an alert and updates the daily count, opens the no-result screen, or opens the
 * result screen with the returned list.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.oblatia.numi.R;
import com.oblatia.ui.HomeActivity;
import com.oblatia.ui.NoResultActivity;
import com.oblatia.ui.ResultActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponseHandler extends ResponseHandler
{
  private static final byte[] keyBytes;
  final HomeActivity activity;
  private static int decodeSeed;
  
  public SearchResponseHandler(final HomeActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onFailure(final Throwable error, final String content) {
    try {
      Toast.makeText(this.activity, this.activity.getString(R.string.string_no_internet), Toast.LENGTH_SHORT).show();
    }
    catch (Exception ex) {}
    super.onFailure(error, content);
  }
  
  @Override
  public void onStart() {
    try {
      // Stored on the activity so onFinish can dismiss it; if creation fails here, the later
      // dismiss error is swallowed too.
      this.activity.loadingDialog = new ProgressDialog(this.activity);
      this.activity.loadingDialog.setMessage("Loading..");
      this.activity.loadingDialog.setCancelable(false);
      this.activity.loadingDialog.show();
    }
    catch (Exception ex) {}
    super.onStart();
  }
  
  @Override
  public void onFinish() {
    super.onFinish();
    try {
      this.activity.loadingDialog.dismiss();
    }
    catch (Exception ex) {}
  }
  
  @Override
  public void onSuccess(final String response) {
    try {
      final String date = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
      // Cuts the text from the first '{' to the last '}'; a body missing either brace throws
      // StringIndexOutOfBoundsException, which the catch turns into the connection-error toast.
      final JSONObject obj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
      // A flag equal to 1 shows the daily-limit alert and records count 1 for today; the early
      // return skips super.onSuccess.
      if (obj.has(decode(SearchResponseHandler.keyBytes[13] - 1, SearchResponseHandler.keyBytes[38], SearchResponseHandler.keyBytes[4]).intern()) && obj.getInt(decode(SearchResponseHandler.keyBytes[13] - 1, SearchResponseHandler.keyBytes[38], SearchResponseHandler.keyBytes[4]).intern()) == 1) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(R.string.max_daily).setTitle(android.R.string.dialog_alert_title).setPositiveButton(android.R.string.ok, new DialogOkListener(this));
        builder.show();
        this.activity.searchStore.setDailyCount(1);
        this.activity.searchStore.setDailyDate(date);
        return;
      }
      else if (obj.has(decode(SearchResponseHandler.keyBytes[38], SearchResponseHandler.keyBytes[38] + 1, SearchResponseHandler.keyBytes[16]).intern()) && obj.getInt(decode(SearchResponseHandler.keyBytes[38], SearchResponseHandler.keyBytes[38] + 1, SearchResponseHandler.keyBytes[16]).intern()) == 1) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(R.string.no_search_result).setTitle(android.R.string.dialog_alert_title).setPositiveButton(android.R.string.ok, new DialogDismissListener3(this));
        builder.show();
        this.activity.searchStore.setDailyCount(0);
        this.activity.searchStore.setDailyDate(date);
        return;
      }
      else if (obj.getString(decode(SearchResponseHandler.decodeSeed & 0x77, SearchResponseHandler.keyBytes[30], SearchResponseHandler.keyBytes[38]).intern()).equals("0")) {
        final Intent intent = new Intent(this.activity, NoResultActivity.class);
        this.activity.startActivity(intent);
      }
      else {
        this.activity.searchStore.setDailyCount(0);
        this.activity.searchStore.setDailyDate(date);
        JSONArray numbers;
        // The list comes from a decoded key when present, else from "numbers"; a body with neither
        // throws into the catch.
        if (obj.has(decode(SearchResponseHandler.keyBytes[15], -SearchResponseHandler.keyBytes[14], SearchResponseHandler.keyBytes[16]).intern())) {
          numbers = obj.getJSONArray(decode(SearchResponseHandler.keyBytes[15], -SearchResponseHandler.keyBytes[14], SearchResponseHandler.keyBytes[16]).intern());
        }
        else {
          numbers = obj.getJSONArray("numbers");
        }
        final Intent intent = new Intent(this.activity, ResultActivity.class);
        intent.putExtra("result", numbers.toString());
        intent.putExtra(o.\u06e6.\u1427(), HomeActivity.getSearchType(this.activity));
        intent.putExtra("query", HomeActivity.getSearchText(this.activity).getText().toString());
        this.activity.startActivity(intent);
      }
    }
    catch (JSONException | StringIndexOutOfBoundsException ex) {
      Toast.makeText(this.activity, this.activity.getString(R.string.string_err_connecting), Toast.LENGTH_SHORT).show();
    }
    super.onSuccess(response);
  }
  
  // Rebuilds an obfuscated string from the keyBytes table
  private static String decode(final int off, final int lim, int key) {
    // Returns 17 - lim bytes: the first is key + 107, and each next one adds table[off + 4 + i] -
    // 1 to the previous, reading the table forward. For example, lim 15 yields two bytes, b and b
    // + table[off + 4] - 1. new String(buf, 0) maps each byte to a char whose high byte is 0.
    int start = off + 4;
    final int end = 17 - lim;
    int index = 0;
    final byte[] table = SearchResponseHandler.keyBytes;
    key += 107;
    final byte[] buf = new byte[end];
    final int offset = end - 1;
    if (table == null) {
      final int first = start;
      ++start;
      key = first + key - 1;
    }
    while (true) {
      buf[index] = (byte)key;
      if (index == offset) {
        break;
      }
      ++index;
      final int pos = start;
      ++start;
      final byte b = table[pos];
      key = key + b - 1;
    }
    return new String(buf, 0);
  }
  
  static {
    keyBytes = new byte[] { 30, 90, 104, 90, 2, -15, 21, -13, -3, 18, -14, 6, -8, 20, -12, 15, 3, -8, 9, -12, 13, -7, 15, -11, 24, -24, 6, -2, 9, 4, 14, -25, 20, -12, -3, 3, 6, -2, 0, -5, 21 };
    SearchResponseHandler.decodeSeed = 171;
  }
}
