/*
 * Builds an RSA public key from a hex-encoded modulus and exponent, and encrypts input of any
 * length with it under RSA/ECB/PKCS1Padding. toPublicKey parses both hex strings into BigIntegers,
 * round-trips them through byte arrays, and has KeyFactory produce the key. encryptBlocks cuts the
 * input into cipher-sized chunks and concatenates each chunk's fixed-size ciphertext. Key and
 * cipher failures are printed and returned as null or an empty array, while bad hex input throws
 * from toPublicKey.
 */
package com.baidu.platformsdk.crypto;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public final class RsaCipher {
  private static String transformation = "RSA/ECB/PKCS1Padding";

  private static String algorithm = "RSA";

  private static String charset = "utf-8";

  public static RSAPublicKey toPublicKey(final String modulusHexString,
    final String exponentHexString) {
    // new BigInteger(hex, 16) throws NumberFormatException on non-hex text, which is not caught.
    // toByteArray may add a leading zero byte, and buildPublicKey's new BigInteger(byte[]) reads
    // that back as the same positive value.
    byte[] modulus = (new BigInteger(modulusHexString, 16)).toByteArray();
    byte[] exponet = (new BigInteger(exponentHexString, 16)).toByteArray();
    final RSAPublicKey publicKey = RsaCipher.buildPublicKey(modulus, exponet);
    return publicKey;
  }

  private static RSAPublicKey buildPublicKey(final byte[] modulus, final byte[] exponent) {
    try {
      final KeyFactory factory = KeyFactory.getInstance(RsaCipher.algorithm);
      final BigInteger modulusBig = new BigInteger(modulus);
      final BigInteger exponentBig = new BigInteger(exponent);
      final RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulusBig, exponentBig);
      final RSAPublicKey publicKey = (RSAPublicKey) factory.generatePublic(publicKeySpec);
      return publicKey;
    } catch (final NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (final InvalidKeySpecException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static byte[] encryptBlocks(final Key key, final byte[] src) {
    try {
      final Cipher cipher = Cipher.getInstance(RsaCipher.transformation);
      cipher.init(Cipher.ENCRYPT_MODE, key);
      final int blockSize = cipher.getBlockSize();
      final int outputSize = cipher.getOutputSize(src.length);
      final int leavedSize = src.length % blockSize;
      // The chunk count rounds up. For example, if blockSize were 117, a 300-byte input leaves 300
      // % 117 = 66 bytes over, giving 2 + 1 = 3 chunks. An empty input gives 0 chunks, an empty
      // raw array and no loop passes.
      final int blocksSize = leavedSize != 0 ? src.length / blockSize + 1 : src.length / blockSize;
      // raw reserves outputSize bytes for every chunk, so each chunk's ciphertext lands at i *
      // outputSize with no gaps. With outputSize 128, three chunks need 384 bytes.
      final byte[] raw = new byte[outputSize * blocksSize];
      int i = 0;

      // encrypt block by block, each block's output placed at i * outputSize
      while (src.length - i * blockSize > 0) {
        // Full chunks take blockSize bytes and the final pass takes what remains, so the 300-byte
        // example encrypts 117, 117 and then 66 bytes.
        if (src.length - i * blockSize > blockSize) {
          // doFinal returns the cipher to its initialized state, which is why the same instance
          // can encrypt the next chunk without another init.
          cipher.doFinal(src, i * blockSize, blockSize, raw, i * outputSize);
        } else {
          cipher.doFinal(src, i * blockSize, src.length - i * blockSize, raw, i * outputSize);
        }
        i++;
      }
      return raw;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new byte[0];
  }
}
