/*
 * Provides the helpers that hidden reflection needs. One decrypts byte blobs into strings with the
 * key from KeyProvider. The other gets a declared method and makes it invocable whatever its
 * access modifier.
 */
package com.baidu.gamesdk.cid.cesium.hash;

import com.baidu.gamesdk.cid.cesium.crypto.cipher.CipherUtil;
import com.baidu.gamesdk.cid.cesium.crypto.cipher.KeyProvider;

import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class Decryptor {

    public static String decryptToString(byte[] encodedBlob) throws InvalidAlgorithmParameterException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] keyBytes = KeyProvider.getKey();
        // The same bytes serve as key and IV.
        byte[] decryptedBlob = CipherUtil.decrypt(keyBytes, keyBytes, encodedBlob);
        // Uses the platform default charset to turn the decrypted bytes into text.
        return new String(decryptedBlob);
    }

    public static Method findAccessibleMethod(Class<?> targetClass, String methodName, Class<?>[] paramTypes)
            throws NoSuchMethodException {
        // getDeclaredMethod finds only methods declared on targetClass itself, not inherited ones;
        // a missing method throws NoSuchMethodException to the caller.
        Method method = targetClass.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * Carries reflection failures; ReflectionBridge throws it with an empty message and without
     * the original cause.
     */
    public static class ReflectiveException extends Exception {
        public ReflectiveException(String message) {
            super(message);
        }

        public ReflectiveException(Throwable cause) {
            super(cause);
        }
    }
}
