/*
 * Checks the app's signing certificates against an expected digest of four ints and folds the
 * outcome into a caller-supplied int. Every class and method it needs is named by a string rebuilt
 * at run time by decodeString from the shared byte table and is reached by reflection. Two
 * no-argument calls on the context come first, then a call on the first result with the second
 * result and the flag 64, whose PackageInfo gives the signatures. For each signature a digest
 * object is fetched, the signature bytes are read and digested, and the digest is compared.
 */
package app.billing;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class SignatureChecker
{
  /**
   * One table serves both as the source for decodeString and as a pool of small numbers that the
   * callers pass to it as arguments.
   */
  private static final byte[] encodedData;
  /**
   * Only derived values are used: decodeKey & 127 is 19 and decodeKey - 1 is 146.
   */
  private static int decodeKey = 147;
  
  static
  {
    encodedData = new byte[] {108, 53, -68, 37, 1, 18, -33, 20, 5, 11, -7, 9, 1, -20, 22, 15, -5, -2, -42, 58, -2, -12, -33, 52, 3, -14, 27, -6, 24, -18, -48, 72, -11, 1, 21, 0, -6, 14, 8, -72, 34, 27, 17, 3, -15, 9, 1, -30, 40, 1, 1, 17, 4, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 24, 47, 2, 9, -12, 22, -1, -6, -12, 8, 1, 1, 17, 4, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 37, 20, 5, 11, -7, 9, 1, -21, 23, 16, -10, 9, 1, 16, 1, 18, -40, 40, 8, 4, -16, 16, -8, 5, 16, -7, 17, 0, -3, -2, -51, 56, 15, 2, 9, -12, 12, 9, -67, 69, 0, -60, 40, 25, 1, 10, -10, 22, 4, 0, -10, 1, 18, -33, 20, 5, 11, -7, 9, 1, -25, 40, -5, 12, 1, 18, -33, 20, 5, 11, -7, 9, 1, -21, 23, 16, -10, 9, 1, 16};
  }
  
  /**
   * Uses four built-in ints as the expected digest. With bits 8 the caller gets 8 for a match, 9
   * when no signature matches and 10 on any failure.
   */
  public static int checkSignature(Context context, int bits)
  {
    return checkSignature(context, -210572183, 388044290, 310601515, 1402815523, bits);
  }
  
  public static int checkSignature(Context context, int bits1, int bits2, int bits3, int bits4, int bits5)
  {
    // The four ints fill the buffer exactly and leave its position at the end, which is why the
    // comparison rewinds it before use.
    return compareSignatures(context, IntBuffer.allocate(4).put(bits1).put(bits2).put(bits3).put(bits4), bits5);
  }
  
  // Returns bits when a signature's digest matches intb, bits ^ 1 when none does, bits ^ 2 on any failure.
  private static int compareSignatures(Context context, IntBuffer intb, int bits)
  {
    Object appInstance;
    try{
    	Class<?> appClass = Class.forName(decodeString(decodeKey & 127,encodedData[145], -encodedData[30]));
    	Method method2 = appClass.getMethod(decodeString(encodedData[37]-1,encodedData[53],encodedData[53]|143));
    	appInstance = method2.invoke(context);
    }catch(Throwable t){
    	// Rethrowing the cause and catching anything turns every failure into bits ^ 2; a null
    	// cause throws NullPointerException, which is caught as well.
    	try{throw t.getCause();}catch(Throwable cause){return 2 ^ bits;}
    }
    
    Object packageMgr;
    try{
    	Class<?> appClass = Class.forName(decodeString(decodeKey & 127,encodedData[145], -encodedData[30]));
    	Method method2 = appClass.getMethod(decodeString(encodedData[37]-1,decodeKey & 127,encodedData[74]));
    	packageMgr = method2.invoke(context);
    }catch(Throwable t){
    	try{throw t.getCause();}catch(Throwable cause){return 2 ^ bits;}
    }
    
    PackageInfo packageInfo;
    try{
    	Class<?> classz = Class.forName(decodeString(decodeKey & 127,encodedData[35],encodedData[35]|77));
    	Method method2 = classz.getMethod(decodeString(encodedData[37]-1,decodeKey & 127,decodeKey-1), String.class, int.class);
    	packageInfo = (PackageInfo)method2.invoke(appInstance,packageMgr,64);
    }catch(Throwable t){
    	try{throw t.getCause();}catch(Throwable cause){return 2 ^ bits;}
    }
    
    try{
    // Returns on the first signature whose digest matches; a null signatures array throws inside
    // the outer try and gives bits ^ 2.
    for (Signature sig : packageInfo.signatures) {      
    	
    	Object md;
    	// The algorithm name and the digest object are rebuilt for each signature, so no digest
    	// state carries over between certificates.
    	String algo = decodeString(encodedData[48]-1,-encodedData[47],encodedData[97]+1); 
    	try{
    		Class<?> mdClass = Class.forName(decodeString(encodedData[145],-encodedData[27],encodedData[14]));
    		Method method2 = mdClass.getMethod(decodeString(encodedData[37]-1,encodedData[14],encodedData[0]+1), String.class);
    		md = method2.invoke(null,algo);
    	}catch(Throwable t){
    		try{throw t.getCause();}catch(Throwable cause){return 2 ^ bits;}
    	}
    	
    	Object sigData;
    	try{
        	Class<?> classz = Class.forName(decodeString(decodeKey & 127,encodedData[8],encodedData[8]|114));
        	Method method2 = classz.getMethod(decodeString(encodedData[35],encodedData[14],encodedData[65]));
        	sigData = method2.invoke(sig);
        }catch(Throwable t){
        	try{throw t.getCause();}catch(Throwable cause){return 2 ^ bits;}
        }
    	byte[] c;
    	
    	try{
    		Class<?> classz = Class.forName(decodeString(encodedData[145],-encodedData[27],encodedData[14]));
    		Method method2 = classz.getMethod(decodeString(encodedData[53],encodedData[26],encodedData[31]),byte[].class);
    		c = (byte[])method2.invoke(md,sigData);
    	}catch(Throwable t){
    		try{throw t.getCause();}catch(Throwable cause){return 2 ^ bits;}
    	}
    	
      // The digest bytes are read as big-endian ints, and IntBuffer equality compares the
      // remaining elements, so only a 16-byte digest whose four ints all equal the expected ones
      // matches; a 20-byte digest gives five ints and never matches.
      if (ByteBuffer.wrap(c).asIntBuffer().equals(((Buffer)intb).rewind())) {
            return bits;
            }
        }
    }catch(Throwable t){
    	return 2 ^ bits;
    }
    // Reached once every signature has been tried without a match, including when the array is
    // empty.
    return 1 ^ bits;
}
  
  // Rebuilds a string from the encoded table: each next char is the previous one plus a table entry minus 3.
  private static String decodeString(int param1, int param2, int param3) {
      byte[] ch = encodedData; 
      int num = 0; 
      // param3 picks the start: the first step reads encodedData[param3 + 5], and each later step
      // reads the next entry.
      int index = param3 + 4;
      // param1 sets the first byte as 116 - param1, and param2 sets the length as 33 - param2;
      // with param2 = 30 the result has three chars.
      int value = 116 - param1;
      int max_num = 33 - param2;
      // A length of 0 makes the first write go out of range, and a negative one fails the
      // allocation.
      byte[] newbs = new byte[max_num];
      int key;
      while (true) {
          key = num + 1;
          newbs[num] = (byte) value;
          if (key == max_num) {
              // The deprecated String(byte[], int) constructor takes each char from a byte with a
              // high byte of 0, so only the low 8 bits of each value count.
              return new String(newbs, 0).intern();
          }
          num = key;
          ++index;
          value = value + ch[index] - 3;
      }
  }
  
}
