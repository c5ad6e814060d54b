package com.baidu.platformsdk.imageloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens image streams by the uri's scheme: files directly, web addresses through fetch.
 */
public abstract class ImageDownloader
{
    public enum Scheme
    {
        HTTP("http"), HTTPS("https"), FILE("file");

        private final String prefix;

        Scheme(final String scheme)
        {
            this.prefix = scheme + "://";
        }

        /**
         * The prefix is matched without regard to case. A null uri or any other scheme gives null.
         */
        public static Scheme ofUri(final String uri)
        {
            for (final Scheme scheme : values())
            {
                if (uri != null && uri.toLowerCase(java.util.Locale.US).startsWith(scheme.prefix))
                {
                    return scheme;
                }
            }
            return null;
        }

        public String wrap(final String path)
        {
            return this.prefix + path;
        }

        String crop(final String uri)
        {
            return uri.substring(this.prefix.length());
        }
    }

    /**
     * Only called for http and https uris.
     */
    public abstract InputStream fetch(String uri) throws IOException;

    public InputStream getStream(final String uri) throws IOException
    {
        final Scheme scheme = Scheme.ofUri(uri);
        if (scheme == Scheme.FILE)
        {
            return new FileInputStream(Scheme.FILE.crop(uri));
        }
        if (scheme == Scheme.HTTP || scheme == Scheme.HTTPS)
        {
            return this.fetch(uri);
        }
        // Also reached for a null uri.
        throw new IOException("Unsupported uri scheme: " + uri);
    }
}
