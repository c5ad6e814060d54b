/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and generates random
 * 128-bit AES keys. Each call builds its own Cipher, so no state is shared between calls and the
 * methods can be used in any order. The string variants take IV and key as separate strings and
 * use their default-charset bytes. The byte variants take a single key array and derive the IV
 * from it, so encryptBytes and decryptBytes round-trip when given the same key array.
 */
package com.baidu.platformsdk.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

  /**
   * Asks KeyGenerator for a 128-bit key, so a successful call returns exactly 16 random bytes.
   */
  public static byte[] generateKey() {
    byte[] result = new byte[0];
    try {
      final KeyGenerator kgen = KeyGenerator.getInstance("AES");
      kgen.init(128);
      final SecretKey skey = kgen.generateKey();
      result = skey.getEncoded();
    } catch (final NoSuchAlgorithmException e) {
      // If the AES algorithm is unavailable, the trace is printed and the initial empty array is
      // returned instead of a key, so callers that need a key should check for length 0.
      e.printStackTrace();
    }
    return result;
  }

  public static byte[] encryptWithStrings(final String ivStr, final String keyStr,
    final byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
    // keyStr.getBytes() uses the platform default charset, and the resulting byte count must be a
    // valid AES key length (16, 24 or 32), otherwise cipher.init throws InvalidKeyException.
    final SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // The IV bytes must be exactly 16 long, the AES block size, or init throws
    // InvalidAlgorithmParameterException.
    final IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
    // PKCS5 padding rounds the output up to the next multiple of 16 and always adds at least one
    // byte, so 10 bytes in gives 16 out and 16 bytes in gives 32 out.
    return cipher.doFinal(content);
  }

  public static byte[] encryptBytes(final byte[] keyBytes, final byte[] content)
    throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // the IV is the first 16 bytes of the key
    byte[] ivRaw = new byte[16];
    // keyBytes must hold at least 16 bytes, or arraycopy throws IndexOutOfBoundsException before
    // any encryption happens.
    System.arraycopy(keyBytes, 0, ivRaw, 0, 16);
    final IvParameterSpec iv = new IvParameterSpec(ivRaw);
    cipher.init(Cipher.ENCRYPT_MODE, key, iv);
    final byte[] byteResult = cipher.doFinal(content);
    return byteResult;
  }

  public static byte[] decryptWithStrings(final String ivStr, final String keyStr,
    final byte[] content) throws InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
    final SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    final IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
    cipher.init(Cipher.DECRYPT_MODE, key, iv);
    // Throws BadPaddingException when the key or IV differ from those used to encrypt, and
    // IllegalBlockSizeException when content is not a multiple of 16 bytes long.
    return cipher.doFinal(content);
  }

  public static byte[] decryptBytes(final byte[] keyBytes, final byte[] content)
    throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    // the IV is the first 16 bytes of the key
    byte[] ivRaw = new byte[16];
    // Taking the IV exactly as encryptBytes does is what lets ciphertext from encryptBytes decrypt
    // here with the same key array.
    System.arraycopy(keyBytes, 0, ivRaw, 0, 16);
    final IvParameterSpec iv = new IvParameterSpec(ivRaw);
    cipher.init(Cipher.DECRYPT_MODE, key, iv);
    return cipher.doFinal(content);
  }
}
