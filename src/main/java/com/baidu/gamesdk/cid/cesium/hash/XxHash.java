/*
 * Adapts XxHashState to AbstractHash, returning the 32-bit digest of a byte range as a single-long
 * BitVector.
 */
package com.baidu.gamesdk.cid.cesium.hash;

final class XxHash extends AbstractHash {

    public XxHash(int seed, int variant) {
        mask = 0x00000000ffffffffL;
        wordSize = 4;
        hashBits = 32;
        this.seed = seed;
        this.variant = variant;
    }

    @Override
    public final BitVector hash(byte[] source, int start, int length) {
        // A fresh state for each call uses the default seed 0, so the seed passed to the
        // constructor does not change the result.
        XxHashState hasher = new XxHashState();
        hasher.update(source, start, length);
        return BitVector.fromLongs(new long[] {hasher.digest()});
    }
}
