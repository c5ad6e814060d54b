/*
 * Runs UTF-8 text through AesCipher's string-keyed CBC methods, passing one fixed constant string
 * as both IV and key, and optionally hex-encodes the result with HexCodec. encryptText pairs with
 * decryptHexText, and encryptToBytes pairs with decryptToText. On any exception inside their try
 * blocks, the text methods return null and encryptToBytes returns an empty array.
 */
package com.baidu.platformsdk.crypto;

public final class CryptoHelper {

  public static String encryptText(final String content) {
    try {
      byte[] cryptoByteArray = AesCipher.encryptWithStrings("YOUR_AES_KEY_16B",
        "YOUR_AES_KEY_16B", content.getBytes("utf-8"));
      String cryptoHexStr = HexCodec.encode(cryptoByteArray);
      return cryptoHexStr;
    } catch (Exception e) {
    }
    return null;
  }

  public static String decryptToText(final byte[] bytes) {
    try {
      byte[] decryptBytes = AesCipher.decryptWithStrings("YOUR_AES_KEY_16B",
        "YOUR_AES_KEY_16B", bytes);
      return new String(decryptBytes, "utf-8");
    } catch (Exception e) {
    }
    return null;
  }

  public static String decryptHexText(final String hexString) {
    // Decoding runs outside the try, so any exception thrown by HexCodec.decode reaches the caller
    // instead of becoming a null result.
    final byte[] bytes = HexCodec.decode(hexString);
    try {
      byte[] decryptBytes = AesCipher.decryptWithStrings("YOUR_AES_KEY_16B",
        "YOUR_AES_KEY_16B", bytes);
      return new String(decryptBytes, "utf-8");
    } catch (Exception e) {
    }
    return null;
  }

  public static byte[] encryptToBytes(final String content) {
    try {
      byte[] cryptoByteArray = AesCipher.encryptWithStrings("YOUR_AES_KEY_16B",
        "YOUR_AES_KEY_16B", content.getBytes("utf-8"));
      return cryptoByteArray;
    } catch (Exception e) {
    }
    return new byte[0];
  }
}
