/*
 * Decodes Base64 text with Android's default flags, turning malformed input into DecodeException.
 */
package app.billing;

import android.util.Base64;

public class Base64Decoder {
    public static byte[] decode(String text) throws DecodeException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new DecodeException(e.getMessage());
        }
    }
}
