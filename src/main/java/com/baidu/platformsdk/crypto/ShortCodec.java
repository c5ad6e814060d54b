/*
 * Converts a short into a two-byte little-endian array; for example, 0x1234 becomes {0x34, 0x12}.
 */
package com.baidu.platformsdk.crypto;

public final class ShortCodec {

  // little-endian: low byte first
  public static byte[] shortToBytes(final short value) {
    byte[] returnValue = new byte[2];
    returnValue[0] = (byte) ((value) & 0xFF);
    returnValue[1] = (byte) ((value >> 8) & 0xFF);
    return returnValue;
  }
}
