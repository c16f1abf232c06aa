/*
 * Posts to the signed-in user's Facebook feed through the Graph API path me/feed. The constructor
 * restores any saved token into a new FacebookSession before it builds the request runner, and
 * authorize saves the session again once login succeeds. Each publish call builds a Bundle of
 * parameters and hands it to FacebookRequestRunner, which sends it on its own thread and reports
 * back to FeedPostListener. Some parameter keys come from decodeString over byteArr.
 */
package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare 
{

    private static final String TAG = FacebookShare.class.getSimpleName();
    
    /**
     * Shares the session built in the constructor, so a token set through session is used by later
     * posts.
     */
    private FacebookRequestRunner requestRunner;
    
    Activity activity;
    
    private static final byte byteArr[] = {0x40,
                                   (byte)0xe7,
                                   0x02,
                                   (byte)0xa1,
                                   0x06,
                                   (byte)0xf0,
                                   (byte)0xfe, 
                                   0x10, 
                                   (byte)0xf8,
                                   0x00,
                                   0x0b,
                                   (byte)0xf2, 
                                   0x06}; 
    
    /**
     * The arguments for two parameter keys are derived from var, so those keys depend on it
     * keeping this value.
     */
    private static int var = 59; 

    FacebookSession session;

    public FacebookShare(Activity activity, String applicationId) throws Throwable
    {
        this.activity = activity;
        session = new FacebookSession(applicationId);

        // Loads any stored token and expiry into the session. Its return value is ignored, so the
        // object is still built when no valid session was saved, and isSessionValid reports which
        // case holds.
        SessionStore.restoreSession(session, activity);
        requestRunner = new FacebookRequestRunner(session);
    }
    
    public boolean isSessionValid()
    {
        return session.isValid();
    }
    
    public void authorize(ResultCallback callback)
    {
       // The listener saves the session on success and then forwards the outcome to callback, which may
       // be null.
       session.authorize(activity, PublishPermissions.permissions, -1, new ForwardingBundleListener(this, callback));
    }
    
    public void publishMessage(String text) {
        // The shorter publish overloads pass null for every field they leave out, down to the
        // six-argument form.
        publishStory(text, null, null, null);
    }

    public void publishStory(String text, String link,
            String label, String description) {
        publishStory(text, link, label, description, null);
    }

    public void publishStory(String text, String link,
            String label, String description, String picture) {
        publishStory(text, link, label, description, picture, null);
    }

    public void publishStory(String text, String link,
            String label, String description, String picture, Map<String, String> actions) {
        // Only the message key is set even when its value is null. The optional values are added
        // only when non-null, so missing fields are left out of the request instead of being sent
        // empty.
        Bundle params = new Bundle();
        params.putString(decodeString(var & 5, var & 5, byteArr[9]).intern(), text);
        if (link != null) {
            params.putString("link", link);
        }
        if (label != null) {
            params.putString(decodeString(byteArr[9], byteArr[9], byteArr[9] + 1).intern(), label);
        }
        if (description != null) {
            params.putString("description", description);
        }
        if (picture != null) {
            params.putString("picture", picture);
        }
        if (actions != null) {
            params.putString("actions", actionsToJson(actions));
        }

        // No state object is passed, and FeedPostListener reports through ListenerRegistry rather
        // than to this caller.
        requestRunner.executeRequest("me/feed", params, "POST", new FeedPostListener(), null);
    }


    /**
     * Each entry becomes its own JSON object of the same two keys, in one JSON array. An empty map
     * yields "[]".
     */
    private String actionsToJson(Map<String, String> actions) {
        JSONArray json = new JSONArray();

        for (Map.Entry<String, String> action : actions.entrySet()) {
            try {
                // Each object uses the same decoded key as the label parameter in publishStory.
                json.put(new JSONObject().put(decodeString(byteArr[9], byteArr[9], byteArr[9] + 1).intern(), action.getKey())
                        .put("link", action.getValue()));
            } catch (JSONException je) {
                Log.e(TAG, je.getMessage(), je);
            }
        }

        return json.toString();
    }
    
    // Builds a string from the encoded byte table
    private static String decodeString(int start, int offset, int count) 
    {
       // Produces 7 - count * 3 characters, so a count of 3 or more gives a negative size and a
       // NegativeArraySizeException. The first code is 110 - offset. For each later one, pos
       // (starting at 9 - start * 6) is advanced and then table[pos] + 2 is subtracted from the
       // previous value. Each byte becomes the char value & 0xFF.
       int index = 0;
       int length = 7 - count * 3;
       byte[] table = byteArr;
       int pos = 9 - start * 6;
       int value = 110 - offset;
       byte[] out = new byte[length];
       int last = length - 1;
       if (table == null)
       {
          value = pos + -last - 2;
       }
       while (true)
       {
          out[index] = (byte)value;
          if (index == last)
          {
             return (new String(out, 0));
          }
          index++;
          pos++;
          value = value + -table[pos] - 2;
       }
    }

}
