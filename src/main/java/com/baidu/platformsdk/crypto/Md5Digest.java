/*
 * Computes the MD5 digest of a byte array and returns it hex-encoded through HexCodec.
 */
package com.baidu.platformsdk.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digest {

  public static String md5Hex(final byte[] data) {
    byte[] hexByte = md5Digest(data);
    if (hexByte != null) {
      String hexString = HexCodec.encode(hexByte);
      return hexString;
    }
    return null;
  }

  private static byte[] md5Digest(final byte[] data) {
    // If MD5 is unavailable, this empty array is returned rather than null, so md5Hex passes an
    // empty digest to HexCodec.encode.
    byte[] result = new byte[0];
    try {
      final MessageDigest algorithm = MessageDigest.getInstance("MD5");
      // data must not be null, since data.length is read here.
      algorithm.update(data, 0, data.length);
      result = algorithm.digest();

    } catch (final NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return result;
  }
}
