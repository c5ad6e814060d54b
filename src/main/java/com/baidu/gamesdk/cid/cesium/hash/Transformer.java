/*
 * Holds a 40-bit state with all bits set at construction. Callers combine a key into chosen slices
 * of it with AND, XOR, AND-NOT or OR, then read the state back as bytes.
 */
package com.baidu.gamesdk.cid.cesium.hash;

class Transformer {

    public static int rounds = 5;
    public static int blockSize = 40;
    private BitVector state
            = new BitVector(blockSize);

    public Transformer() {
        state.setRange(0, blockSize, true);
    }

    // Combines a slice of the state with the key using the operation selected by type.
    public void transform(BitVector key, int keyOffset, int keyLength, int type) {
        BitVector block = state.getRange(keyOffset, keyOffset + keyLength);
        // Type 4 and any unknown type fall back to XOR.
        switch(type){
            case 0:
                block.and(key);
                break;
            case 1:
                block.xor(key);
                break;
            case 2:
                block.andNot(key);
                break;
            case 3:
                block.or(key);
                break;
            case 4:
            default:
                block.xor(key);
        }
        // Writes the combined slice back bit by bit, so this loop touches only positions keyOffset
        // through keyOffset + keyLength - 1.
        for (int i = 0; i < keyLength; i++) {
            state.set(keyOffset + i, block.get(i));
        }
    }

    public byte[] getResult() {
        return state.toByteArray();
    }
}
