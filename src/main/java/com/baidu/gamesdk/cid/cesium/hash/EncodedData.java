/*
 * Holds fixed encrypted byte arrays that Decryptor turns into strings. ReflectiveHash decrypts the
 * first three, and the others are returned as fixed 32-byte arrays. Each method builds a new array
 * on every call, so a caller that changes the bytes does not affect later calls.
 */
package com.baidu.gamesdk.cid.cesium.hash;

// Encrypted byte blobs, decoded with Decryptor; the first three hold the class and method names used by ReflectiveHash.
public final class EncodedData {
    /**
     * ReflectionBridge.init decrypts this to the name of the class it loads and then instantiates
     * once for each hash.
     */
    public static byte[] classNameBytes() {
        return new byte[] {-8, 55, 15, 115, 74, -108, -56, -37, -56, -80, -90, 107, 115, -78, 65, 82, -59, 2, -104, 65,
                10, 21, 19, -71, -74, 114, -100, 1, 29, -66, 72, 72};
    }

    /**
     * Decrypts to the name of a method on that class that takes a byte array, an offset and a
     * length.
     */
    public static byte[] methodNameBytes() {
        return new byte[] {-102, 65, -58, 79, -27, -122, 9, -80, 45, 79, 37, -12, 70, -80, -110, 30};
    }

    /**
     * Decrypts to the name of a no-argument method whose result ReflectionBridge casts to Long.
     */
    public static byte[] digestMethodNameBytes() {
        return new byte[] {-40, -59, -7, 54, -86, 73, -69, 120, 54, -124, -45, -125, 120, -95, 68, 70};
    }

    public static byte[] encodedBlobD() {
        return new byte[] {121, -75, -64, -117, -32, 4, -8, -19, -11, 84, -123, -65, -29, -73, 23, 127, 52, -54, 124,
                29, 10, -105, -19, 73, 56, 100, 42, 41, -13, 25, -76, -71};
    }

    public static byte[] encodedBlobE() {
        return new byte[] {10, 28, -53, -126, 11, -111, 68, -11, -28, 101, 81, 41, 59, -1, 98, -58, -25, -60, -55, 70,
                66, 51, -63, -79, -96, 37, 70, 7, 108, 59, -79, -65};
    }

    public static byte[] encodedBlobF() {
        return new byte[] {-14, -21, -20, -77, 32, 107, -63, 36, -44, -86, 57, -31, 102, 90, 4, 13, 91, 22, 84, 30, -86,
                4, -106, -62, 49, 108, 61, 48, -101, 90, -110, 88};
    }

    public static byte[] encodedBlobG() {
        return new byte[] {-71, 92, 64, -96, 123, 89, 39, 119, -7, 115, 0, 56, 80, 20, 16, -64, -23, -79, -32, -55, 2,
                124, -48, -16, 14, -95, -96, -96, -56, -88, -55, 63};
    }

    public static byte[] encodedBlobH() {
        return new byte[] {-101, -5, -82, -122, -10, 77, -50, -88, 27, -103, -100, 67, 98, 89, -44, -92, -125, 65, -82,
                -74, 1, 92, -103, -116, 74, -60, 73, 78, 77, -42, 107, -109};
    }
}
