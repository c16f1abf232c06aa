/*
 * Saves a FacebookSession's access token and expiry to a private preferences file and loads them
 * back.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

final class SessionStore {

    public static boolean saveSession(FacebookSession session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", session.getAccessToken());
        editor.putLong("expires_in", session.getExpiresIn());
        // commit writes right away and reports whether the write succeeded.
        return editor.commit();
    }

    public static boolean restoreSession(FacebookSession session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
        session.setAccessToken(savedSession.getString("access_token", null));
        session.setExpiresIn(savedSession.getLong("expires_in", 0L));
        // A missing file or key leaves a null token and a zero expiry, and the return value then
        // reflects the session's own isValid check.
        return session.isValid();
    }
}
