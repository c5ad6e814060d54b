package com.baidu.gamesdk.cid.cesium.crypto.cipher;

import com.baidu.platformsdk.crypto.AesCipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * AES/CBC/PKCS5Padding decryption (platform AesCipher, whose IV is the key's first 16 bytes: the
 * callers pass the key as IV).
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // A null key fails here, before any decryption.
        if (key == null) {
            throw new InvalidKeyException("no key");
        }
        try {
            // The iv argument is not passed on, because AesCipher derives the IV from the key.
            return AesCipher.decryptBytes(key, data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // A missing algorithm or padding is rethrown as InvalidAlgorithmParameterException, so
            // callers handle only the declared types.
            throw new InvalidAlgorithmParameterException(e);
        }
    }
}
