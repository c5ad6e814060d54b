package com.baidu.platformsdk.crypto;

/**
 * Bytes to lower-case hex and back.
 */
public final class HexCodec {
  private static final char[] DIGITS = "0123456789abcdef".toCharArray();

  public static String encode(final byte[] data) {
    char[] out = new char[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      // The mask drops sign bits: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0xF is 10, giving
      // 'a', then '5'.
      out[2 * i] = DIGITS[(data[i] >> 4) & 0xF];
      out[2 * i + 1] = DIGITS[data[i] & 0xF];
    }
    return new String(out);
  }

  public static byte[] decode(final String hex) {
    // An odd trailing digit is ignored; upper case is accepted, and non-hex text throws
    // NumberFormatException.
    int len = hex.length() / 2;
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    }
    return out;
  }
}
