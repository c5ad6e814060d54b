/*
 * Encodes bytes as standard Base64, using the A-Z, a-z, 0-9, + and / alphabet with = padding. It
 * writes into a byte buffer and decodes that buffer with the caller's charset.
 */
package com.baidu.platform.util;

import java.io.UnsupportedEncodingException;

public final class Base64Encoder {
	private static final byte[] alphabet = new byte[] {
			(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
			(byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J',
			(byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O',
			(byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
			(byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y',
			(byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
			(byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
			(byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
			(byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
			(byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
			(byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
			(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
			(byte) '8', (byte) '9', (byte) '+', (byte) '/' };

	public static String encode(byte[] data, String charSet) throws UnsupportedEncodingException {
		// The buffer is sized with slack. For 5 input bytes it is 5*4/3=6, plus 6/76=0, plus 3,
		// giving 9 slots for the 8 output characters; only the first idx bytes become the string.
		byte[] translation = new byte[data.length * 4 / 3 + (data.length * 4 / 3) / 76 + 3];

		int dataLength = data.length - (data.length % 3);

		int idx = 0;
		// Each full 3-byte group becomes four six-bit indices. For "Man", the first byte 77
		// shifted right by 2 is 19, which is T, and the whole group encodes to TWFu.
		for (int i = 0; i < dataLength; i += 3) {
			translation[idx++] = alphabet[(data[i] & 0xff) >> 2];
			translation[idx++] = alphabet[((data[i] & 3) << 4) | ((data[i + 1] & 0xff) >> 4)];
			translation[idx++] = alphabet[((data[i + 1] & 0xf) << 2) | ((data[i + 2] & 0xff) >> 6)];
			translation[idx++] = alphabet[data[i + 2] & 0x3f];
		}

		// One leftover byte gives two characters plus ==, two leftover bytes give three characters
		// plus =, and an empty input returns an empty string.
		switch (data.length % 3) {
		case 1:
			translation[idx++] = alphabet[(data[dataLength] & 0xff) >> 2];
			translation[idx++] = alphabet[(data[dataLength] & 3) << 4];
			translation[idx++] = (byte) '=';
			translation[idx++] = (byte) '=';
			break;
		case 2:
			translation[idx++] = alphabet[(data[dataLength] & 0xff) >> 2];
			translation[idx++] = alphabet[((data[dataLength] & 3) << 4) | ((data[dataLength + 1] & 0xff) >> 4)];
			translation[idx++] = alphabet[(data[dataLength + 1] & 0xf) << 2];
			translation[idx++] = (byte) '=';
			break;
		}

		return new String(translation, 0, idx, charSet);
	}
}
