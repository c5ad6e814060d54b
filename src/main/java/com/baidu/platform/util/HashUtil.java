/*
 * Computes the MD5 digest of a byte array as uppercase hex, padding each byte to two digits. Byte
 * 10 gives 0A, and the full result is 32 characters; it returns an empty string if MD5 is
 * unavailable.
 */
package com.baidu.platform.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

	/**
	 * 哈希值
	 * @param input
	 * @return
	 */
	public static String md5Hex(byte[] input) {
		String hex = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			md.reset();
			md.update(input);
			byte[] md5 = md.digest();
		
			StringBuilder sb = new StringBuilder();
			for(byte b : md5) {
				String s = Integer.toHexString(b & 0xFF).toUpperCase();
				if(s.length() ==1) sb.append("0");
				sb.append(s);
				sb.append("");
			}
			hex = sb.toString();
		} catch(NoSuchAlgorithmException e) { }
		return hex;
	}

}
