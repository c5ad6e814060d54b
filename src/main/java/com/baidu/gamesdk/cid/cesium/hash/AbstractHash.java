/*
 * Base for hash functions that turn a byte range into a BitVector; subclass constructors set mask,
 * wordSize, hashBits, seed and variant.
 */
package com.baidu.gamesdk.cid.cesium.hash;

abstract class AbstractHash {

    public abstract BitVector hash(byte[] source, int start, int length);

    protected long mask;
    protected int wordSize;
    protected int hashBits;
    protected int seed;
    protected int variant;

    public int getSeed() {
        return this.seed;
    }

    public int getHashBits() {
        return this.hashBits;
    }

    public int getVariant() {
        return this.variant;
    }
}
