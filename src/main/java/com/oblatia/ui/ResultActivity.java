/*
 * Shows a list of results passed in the launching intent's "result" extra, a JSON array whose
 * entries are either Base64-decoded as UTF-8 or prefixed with "00", depending on a mode extra. The
 * first result is looked up in the history database and stored there together with the "query"
 * extra when no row holds it yet. A banner ad loads on creation and follows the activity's pause,
 * resume and destroy. Static accessors expose the mode, the items and clipboard copying to code
 * holding an activity reference, such as the row click listener.
 */
package com.oblatia.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.oblatia.numi.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.ClassLookup;
import app.billing.MenwhoDbHelper;
import app.billing.ResultItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultActivity extends Activity {
	private String mode;
	private ArrayList<String> resultItems;
	/**
	 * Holds the history row last examined by the lookup loop in onCreate.
	 */
	HashMap<String, String> currentRow;
	private AdView adView;
	/**
	 * Source bytes for decodeString; every call also takes its offset, length and seed arguments
	 * from entries of this table.
	 */
	private static final byte[] lookupKeyBytes = { 108, 92, -88, 64, 35, 18, 10, 2, -58, 57, 50, 3, 0, 14, 24, -2, 23, 3, 18, 3, 0, 14, 24, -3, 7, 28, -4, 16, 2, 26, 18, 3, 0, 14, 24 };
	private static int seedValue = 86;

	MenwhoDbHelper history;
	ArrayList<HashMap<String, String>> resultRows;

	public static String getMode(final ResultActivity resultActivity) {
		return resultActivity.mode;
	}

	public static ArrayList getResultItems(final ResultActivity resultActivity) {
		return resultActivity.resultItems;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_search_result);
			try {
				this.adView = (AdView) this.findViewById(R.id.ad);
				// Ad setup failures are swallowed so the list still appears; adView may then stay
				// null, which the lifecycle methods check.
				final AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				this.adView.loadAd(adRequest);
			} catch (Exception e) {}
			this.history = new MenwhoDbHelper(this);
			// A missing extras bundle throws here, and the outer catch passes the exception on
			// unchanged.
			final String result = this.getIntent().getExtras().getString("result");
			final Bundle extras = this.getIntent().getExtras();
			// the extras key for the mode is resolved reflectively
			String modeKey;
			try {
				modeKey = (String) ClassLookup.loadClass("o.\u06e6").getMethod("\u1427", new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				// Throws the invoked method's own exception instead of the reflection wrapper; the
				// outer catch passes it on.
				throw e.getCause();
			}
			this.mode = extras.getString(modeKey);
			this.resultItems = new ArrayList<String>();
			// Chooses the decoding by comparing the mode with a decoded key; a missing mode makes
			// equals throw NullPointerException, which leaves onCreate through rethrow.
			if (this.mode.equals(decodeString(ResultActivity.lookupKeyBytes[12], ResultActivity.lookupKeyBytes[12], ResultActivity.lookupKeyBytes[12]).intern())) {
				// results arrive Base64-encoded
				try {
					// On malformed JSON the catch below leaves the list empty, so an empty list is
					// shown.
					final JSONArray jsonArray = new JSONArray(result);
					this.resultItems.clear();
					for (int j = 0; j < jsonArray.length(); ++j) {
						// Malformed Base64 throws IllegalArgumentException, which the JSON catch
						// does not cover; if UTF-8 were unsupported the item would still be added
						// as an empty string.
						final byte[] bytes = Base64.decode(jsonArray.getString(j), Base64.DEFAULT);
						String text = "";
						try {
							text = new String(bytes, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						this.resultItems.add(text);
					}
				} catch (JSONException e) {}
			} else {
				try {
					final JSONArray jsonArray = new JSONArray(result);
					this.resultItems.clear();
					for (int i = 0; i < jsonArray.length(); ++i) {
						// For example entry "5" becomes "005".
						String number = "00" + jsonArray.getString(i);
						this.resultItems.add(number);
					}
				} catch (JSONException e) {}
			}
			final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			// The history check runs for the first result alone, because n is only incremented
			// inside that branch.
			int n = 1;
			for (String resultItem : this.resultItems) {
				final HashMap<String, String> item = new HashMap<String, String>();
				item.put("txt", resultItem);
				// History is re-read for every item, though only the first item's pass uses it.
				this.resultRows = this.history.getHistory();
				if (n == 1) {
					int k = 0;
					for (; k < this.resultRows.size(); ++k) {
						this.currentRow = this.resultRows.get(k);
						String stored;
						// Digits-only items longer than two characters are matched against one
						// column and all others against another; "005" takes the first, while "07"
						// is too short and takes the second.
						if (resultItem.matches("[0-9]+") && resultItem.length() > 2) {
							stored = this.currentRow.get(decodeString(5, ResultActivity.lookupKeyBytes[24], ResultActivity.lookupKeyBytes[24] >>> 2).intern());
						}
						else {
							stored = this.currentRow.get(decodeString(ResultActivity.lookupKeyBytes[24] + 1, ResultActivity.lookupKeyBytes[24] + 2, ResultActivity.lookupKeyBytes[24] + 2 & 7).intern());
						}
						// Breaking leaves k below the row count, which marks the item as already
						// stored.
						if (stored.equals(resultItem)) {
							break;
						}
					}
					// Only an item that no history row holds yet is added. The argument order swaps
					// for numeric items, with the query going first.
					if (k == this.resultRows.size()) {
						if (resultItem.matches("[0-9]+") && resultItem.length() > 2) {
							this.history.addHistory(extras.getString("query"), resultItem);
						}
						else {
							this.history.addHistory(resultItem, extras.getString("query"));
						}
					}
					n++;
				}
				list.add(item);
			}
			// Each map's "txt" value fills rowTextView in the listitem layout, in the JSON array's
			// order.
			final SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.listitem, new String[] { "txt" }, new int[] { R.id.rowTextView });
			final ListView listView = (ListView) this.findViewById(R.id.listViewResult);
			listView.setOnItemClickListener(new ResultItemClickListener(this));
			listView.setAdapter(adapter);
		} catch (Throwable thrown) {
			// The generic cast is erased, so the original throwable leaves onCreate unwrapped; the
			// RuntimeException return type only lets the call follow throw.
			throw rethrow(thrown);
		}
	}

	@Override
	public void onPause() {
		// These null checks cover ad setup having failed in onCreate.
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Static entry point into the private copy method for code outside the class.
	 */
	public static void copyTextFor(final ResultActivity resultActivity, final String text) {
		resultActivity.copyToClipboard(text);
	}

	@SuppressLint({ "NewApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipboard(final String text) {
		try {
			// ClipData and this ClipboardManager need API 11, which the annotations declare; any
			// exception is swallowed, so a failed copy is silent.
			final ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip's label is decoded from the table; only plain text is placed on the
			// clipboard.
			final ClipData clip = ClipData.newPlainText(decodeString(ResultActivity.lookupKeyBytes[5] + 1, ResultActivity.lookupKeyBytes[5] + 1 & 5, ResultActivity.lookupKeyBytes[24]).intern(), text);
			clipboardManager.setPrimaryClip(clip);
		}
		catch (Exception e) {}
	}

	// rebuilds an encoded string from the lookup table
	private static String decodeString(final int offset, final int lengthOffset, final int seed) {
		int index = 0;
		// The output has 13 - lengthOffset bytes: the first is 115 - 5 * seed and each next one
		// adds table[position] - 11, reading the table from index 23 - offset onward; a
		// lengthOffset of 10 gives three bytes using two table entries.
		int position = 22 - offset;
		int value = 115 - 5 * seed;
		final byte[] table = ResultActivity.lookupKeyBytes;
		final int length = 13 - lengthOffset;
		final byte[] array = new byte[length];
		final int last = length - 1;
		if (table == null) {
			value = last + value - 11;
		}
		while (true) {
			array[index] = (byte) value;
			position++;
			if (index == last) {
				// Each byte becomes one char with a zero high byte, with no charset involved.
				return new String(array, 0);
			}
			final byte delta = table[position];
			index++;
			value = value + delta - 11;
		}
	}

	// rethrows a checked throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
