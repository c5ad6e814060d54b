/*
 * Encrypts strings with AES in ECB mode with PKCS5 padding, under a key built from the keyText
 * bytes. It returns the ciphertext as Base64 text with any line breaks removed.
 */
package com.baidu.platform.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密实现类
 * 
 */
public final class AesCipher {

  private SecretKey key = null;
  private Cipher cipher = null;
  private String keyText = "AKlMU89D3FchIkhK";

  public AesCipher() {
    try {
      key = new SecretKeySpec(keyText.getBytes(), "AES");
      cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * 加密
   * 
   * @param original
   * @return
   */
  public final String encrypt(String original) {
    String ret = "";
    try {
      // The cipher is re-initialised on each call. If setup failed in the constructor or any step
      // throws, the method returns an empty string instead of failing.
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] buff = cipher.doFinal(original.getBytes("UTF-8"));
      ret = stripLineBreaks(Base64Encoder.encode(buff, "UTF-8"));
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }
  /**
   * 去除换行符号
   * 
   * @param original
   * @return
   */
  private static String stripLineBreaks(String original) {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < original.length(); ++i) {
      char c = original.charAt(i);
      // Only CR and LF are dropped; every other character is copied one at a time.
      if (c == '\n' || c == '\r') {
        continue;     
      }
      else {
        result.append(original.subSequence(i, i + 1));        
      }
    }
    return new String(result);
  }

}
