/*
 * Stream helpers shared by the disk cache: one closes a resource and swallows errors, the other
 * copies a stream in fixed-size chunks.
 */
package com.baidu.platformsdk.imageloader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils
{
    public static void closeSilently(final Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (Exception e)
            {
                // Errors from close are printed and dropped, so callers can use this in cleanup
                // paths without a nested try.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads up to n bytes at a time until read returns -1, writes each chunk, then flushes. It
     * closes neither stream and returns true whenever it does not throw.
     */
    public static boolean copyStream(final InputStream inputStream, final OutputStream outputStream, final int n) throws IOException
    {
        inputStream.available();
        final byte[] buffer = new byte[n];
        while (true)
        {
            final int read = inputStream.read(buffer, 0, n);
            if (read == -1)
            {
                break;
            }
            outputStream.write(buffer, 0, read);
        }
        outputStream.flush();
        return true;
    }
}
