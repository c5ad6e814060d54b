/*
 * Turns a cache key into a file name: the MD5 digest of the key's bytes, written in base 36.
 */
package com.baidu.platformsdk.imageloader;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5FileNameGenerator implements FileNameGenerator
{
    private static byte[] md5Digest(final byte[] array)
    {
        byte[] digest = null;
        try
        {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(array);
            digest = instance.digest();
            return digest;
        }
        catch (NoSuchAlgorithmException ex)
        {
            ex.printStackTrace();
            return digest;
        }
    }

    @Override
    public final String generate(final String s)
    {
        // Uses the platform's default charset for the bytes. The digest is read as a signed
        // big-endian number, and abs() keeps the name free of a minus sign.
        return new BigInteger(md5Digest(s.getBytes())).abs().toString(36);
    }
}
