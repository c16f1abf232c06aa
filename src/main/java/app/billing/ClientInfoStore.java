/*
 * Persists the device's registration, and builds it from device identifiers when none is stored.
 * saveInfo replaces any stored rows with one, loadInfo reads the first row back into a
 * ProductDetails, and isRegistered treats a stored id above zero as registered. buildInfo prefers
 * the stored row and otherwise derives its fields from ANDROID_ID, the SDK level, the app's
 * version name and the network operator's codes, without saving them.
 */
package app.billing;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Keeps the device's registration in RegisterDbHelper's one-row "registeration" table. Fields map
 * to columns: id=userid, sku=devicetype, count=devicemodel, price=hashkey, currency=version,
 * label=uuid, status=mcc, limit=mnc.
 */
public class ClientInfoStore {

    /**
     * Opens its own helper and database on each call and closes the database when done.
     */
    public static void saveInfo(Context context, ProductDetails info) {
        SQLiteDatabase db = new RegisterDbHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userid", info.id);
        values.put("devicetype", info.sku);
        values.put("devicemodel", info.count);
        values.put("hashkey", info.price);
        values.put("version", info.currency);
        values.put("uuid", info.label);
        values.put("mcc", info.status);
        values.put("mnc", info.limit);
        // Deleting first leaves a single row, so loadInfo's first row is the latest save.
        db.delete("registeration", null, null);
        db.insert("registeration", null, values);
        db.close();
    }

    /**
     * The saved row, or null when none is saved.
     */
    public static ProductDetails loadInfo(Context context) {
        SQLiteDatabase db = new RegisterDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query("registeration", new String[]{"userid", "devicetype", "devicemodel", "hashkey",
                "version", "uuid", "mcc", "mnc"}, null, null, null, null, null);
        ProductDetails info = null;
        // With no row, moveToFirst is false and null is returned; the getX indexes follow the
        // column order of the query.
        if (cursor.moveToFirst()) {
            info = new ProductDetails();
            info.id = cursor.getInt(0);
            info.sku = cursor.getString(1);
            info.count = cursor.getInt(2);
            info.price = cursor.getString(3);
            info.currency = cursor.getString(4);
            info.label = cursor.getString(5);
            info.status = cursor.getInt(6);
            info.limit = cursor.getInt(7);
        }
        cursor.close();
        db.close();
        return info;
    }

    public static boolean isRegistered(Context context) {
        ProductDetails info = loadInfo(context);
        // A saved row with id 0 or below counts as unregistered.
        return info != null && info.id > 0;
    }

    /**
     * The saved info, else a new one read from the device.
     */
    public static ProductDetails buildInfo(Context context) {
        ProductDetails info = loadInfo(context);
        if (info != null) {
            return info;
        }
        info = new ProductDetails();
        // String.valueOf turns a null ANDROID_ID into the text "null", so the hashes below are
        // still computed.
        String deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Device type "2", the same value ServerUtilities sends as "devicet".
        info.sku = "2";
        info.count = Build.VERSION.SDK_INT;
        // A name-based (MD5) UUID of "hash:" plus the id, with dashes removed, gives 32 hex digits
        // that stay the same for the same device on every run.
        info.price = UUID.nameUUIDFromBytes(("hash:" + deviceId).getBytes()).toString().replace("-", "");
        // Without the prefix the same id gives a different UUID, kept with its dashes.
        info.label = UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
        try {
            info.currency = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version when the package lookup fails.
            info.currency = "";
        }
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        // The operator string is the MCC's three digits followed by the MNC; for example "12345"
        // gives status 123 and limit 45. Shorter strings leave both at 0.
        if (operator != null && operator.length() > 3) {
            info.status = Integer.parseInt(operator.substring(0, 3));
            info.limit = Integer.parseInt(operator.substring(3));
        }
        // Nothing is saved here; the caller passes the result to saveInfo to keep it.
        return info;
    }
}
