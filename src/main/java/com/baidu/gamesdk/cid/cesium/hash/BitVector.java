package com.baidu.gamesdk.cid.cesium.hash;

import java.util.BitSet;

/**
 * A fixed-size bit vector (java.util.BitSet with the size kept).
 */
public class BitVector {
    private final BitSet bits;
    private final int size;

    public BitVector(int size) {
        this(new BitSet(size), size);
    }

    private BitVector(BitSet bits, int size) {
        this.bits = bits;
        this.size = size;
    }

    public static BitVector fromLongs(long[] words) {
        // The size is the word count times 64 even when the high bits are clear. For example, 3
        // longs give 192 bits.
        return new BitVector(BitSet.valueOf(words), words.length * 64);
    }

    /**
     * from is inclusive and to is exclusive, as in BitSet.
     */
    public void setRange(int from, int to, boolean value) {
        bits.set(from, to, value);
    }

    public BitVector getRange(int from, int to) {
        // Bit from becomes index 0 of the result, whose size is to - from.
        return new BitVector(bits.get(from, to), to - from);
    }

    public void and(BitVector other) {
        bits.and(other.bits);
    }

    public void xor(BitVector other) {
        bits.xor(other.bits);
    }

    public void andNot(BitVector other) {
        bits.andNot(other.bits);
    }

    public void or(BitVector other) {
        bits.or(other.bits);
    }

    public void set(int index, boolean value) {
        bits.set(index, value);
    }

    public boolean get(int index) {
        return bits.get(index);
    }

    public byte[] toByteArray() {
        // BitSet.toByteArray stops at the highest set bit, so the output is padded with zero bytes
        // to the full size. For example, 10 bits give 2 bytes.
        byte[] out = new byte[(size + 7) / 8];
        byte[] set = bits.toByteArray();
        System.arraycopy(set, 0, out, 0, Math.min(set.length, out.length));
        return out;
    }
}
