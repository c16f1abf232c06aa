/*
 * Verifies an RSA signature made with SHA-1 over a string. The Base64 key text becomes an X.509
 * public key, then the Base64 signature text is decoded and checked against the data's bytes. A
 * bad signature or an unusable algorithm gives false, while an unusable key throws
 * IllegalArgumentException.
 */
package app.billing;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier
{
  public static boolean verifySignature(String paramString1, String paramString2, String paramString3)
  {
	  // All three strings must be non-empty, and TextUtils.isEmpty treats null as empty; the first
	  // is the key, the second the signed data and the third the signature. A malformed key is not
	  // caught here, so its exception reaches the caller.
	  if (!TextUtils.isEmpty(paramString2))
	      if (!TextUtils.isEmpty(paramString1))
	        if (!TextUtils.isEmpty(paramString3))
	        {
	          boolean flag = verifySignature(toPublicKey(paramString1), paramString2, paramString3);
	          return flag;
	        }
	    return false;
  }
  
  public static PublicKey toPublicKey(String publicKey)
  {
    try
    {
    	// A Base64 error and a key-spec error both surface as IllegalArgumentException, while a
    	// missing RSA provider is wrapped in RuntimeException instead.
    	byte[] bytes = Base64Decoder.decode(publicKey);
	      KeyFactory localKeyFactory = KeyFactory.getInstance("RSA");
	      PublicKey localPublicKey = localKeyFactory.generatePublic(new X509EncodedKeySpec(bytes));
	      return localPublicKey;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      throw new RuntimeException(localNoSuchAlgorithmException);
    }
    catch (InvalidKeySpecException localInvalidKeySpecException)
    {
      throw new IllegalArgumentException(localInvalidKeySpecException);
    }
    catch (DecodeException localDecodeException)
    {
      throw new IllegalArgumentException(localDecodeException);
    }
  }
  
  public static boolean verifySignature(PublicKey publicKey, String data, String signature)
  {
    try
    {
      Signature localSignature = Signature.getInstance("SHA1withRSA");
      localSignature.initVerify(publicKey);
      // getBytes uses the platform default charset, so the data is checked in that encoding.
      localSignature.update(data.getBytes());
      boolean result = localSignature.verify(Base64Decoder.decode(signature));
      // Every failure, from a mismatch to an undecodable signature, returns false rather than
      // throwing.
      if (!result)
        return false;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      return false;
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      return false;
    }
    catch (SignatureException localSignatureException)
    {
      return false;
    }
    catch (DecodeException localDecodeException)
    {
      return false;
    }
    return true;
  }
}
