package com.baidu.gamesdk.cid.cesium.crypto.cipher;

/**
 * The key of the encoded names. It is not part of this code, so there is none: decryption then
 * fails with InvalidKeyException and the hash falls back.
 */
public final class KeyProvider {

    private KeyProvider() {
    }

    public static byte[] getKey() {
        // Always null, so CipherUtil.decrypt throws InvalidKeyException.
        return null;
    }
}
