/*
 * update hashes full 16-byte stripes into four int accumulators and keeps any remainder in buffer.
 * digest then folds the accumulators, the total length and the buffered tail into one 32-bit
 * value. digest reads the state but never changes it, so it can be called between updates.
 */
package com.baidu.gamesdk.cid.cesium.hash;

// Streaming 32-bit hash in the style of xxHash, fed in 16-byte stripes.
class XxHashState {

    private final byte[] scratch = new byte[1];
    private int totalLength;
    private final int[] accumulators = new int[4];
    private final int seed;
    private final byte[] buffer = new byte[16];
    private int bufferedLength;

    protected XxHashState() {
        this(0);
    }

    protected XxHashState(int seed) {
        this.seed = seed;
        reset();
    }

    private static int readInt(byte[] source, int start) {
        // Reads four bytes little-endian: bytes 01 02 03 04 give 0x04030201.
        return (int) (readLong(source, start, 4) & 4294967295L);
    }

    private static long readLong(byte[] source, int start, int nbytes) {
        if (nbytes > 8) {
            throw new IllegalArgumentException("can't read more than eight bytes into a long value");
        } else {
            long result = 0L;
            for (int i = 0; i < nbytes; i++) {
                // Byte i lands at bits 8i to 8i+7, so the first byte is the least significant.
                result |= (long) (source[start + i] & 0xFF) << (i * 8);
            }
            return result;
        }
    }

    private void reset() {
        // Derives four different starting values from the seed; all int arithmetic here wraps
        // modulo 2^32.
        accumulators[0] = ((seed + -1640531535) + -2048144777);
        accumulators[1] = (seed + -2048144777);
        accumulators[2] = seed;
        accumulators[3] = (seed - -1640531535);
    }

    private void processStripe(byte[] source, int start) {
        int beta = accumulators[0];
        int omega = accumulators[1];
        int gamma = accumulators[2];
        int epsilon = accumulators[3];
        // Each lane mixes its own 4-byte word: add the word times a constant, rotate left by 13,
        // then multiply by a second constant.
        beta +=  (readInt(source, start) * -2048144777);
        beta = Integer.rotateLeft(beta, 13) * -1640531535;
        omega +=  (readInt(source, start + 4) * -2048144777);
        omega = Integer.rotateLeft(omega, 13) * -1640531535;
        gamma +=  (readInt(source, start + 8) * -2048144777);
        gamma = Integer.rotateLeft(gamma, 13) * -1640531535;
        epsilon +=  (readInt(source, start + 12) * -2048144777);
        epsilon = Integer.rotateLeft(epsilon, 13) * -1640531535;
        accumulators[0] = beta;
        accumulators[1] = omega;
        accumulators[2] = gamma;
        accumulators[3] = epsilon;
        // Marks the buffer as empty after a stripe; update sets it again if a new tail is left
        // over.
        bufferedLength = 0;
    }

    protected long digest() {
        int consumed = 0;
        // The four accumulators are merged only when at least 16 bytes were seen in total.
        // Otherwise, the untouched accumulator 2 (the seed) plus a constant is used instead.
        int mu = totalLength >= 16 ? Integer.rotateLeft(accumulators[0], 1) + Integer.rotateLeft(accumulators[1], 7) + Integer.rotateLeft(accumulators[2], 12) + Integer.rotateLeft(accumulators[3], 18) : accumulators[2] + 374761393;
         mu += totalLength;
        // Consumes the tail in 4-byte words first. With bufferedLength 7 this reads bytes 0 to 3
        // once, and the next loop takes bytes 4, 5 and 6 one at a time.
        while (consumed <= bufferedLength - 4) {
            mu +=  (readInt(buffer, consumed) * -1028477379);
            mu = Integer.rotateLeft(mu, 17) * 668265263;
            consumed += 4;
        }
        while (consumed < bufferedLength) {
            mu +=  ((buffer[consumed] & 255) * 374761393);
            mu = Integer.rotateLeft(mu, 11) * -1640531535;
            consumed++;
        }
        // The final shifts and multiplies spread every input bit across the result.
        mu = (mu ^ mu >>> 15) * -2048144777;
        mu = (mu ^ mu >>> 13) * -1028477379;
        mu = mu ^ mu >>> 16;
        // Masks to the unsigned 32-bit value so the returned long is never negative.
        return (long) mu & 4294967295L;
    }

    protected void update(byte[] source, int start, int length) {
        // Zero or negative lengths leave the state untouched, totalLength included.
        if (length <= 0)
            return;
        totalLength += length;
        int bytesRemaining = length;
        int sourceOffset = start;
        // While fewer than 16 bytes are pending in total they are only buffered, and no stripe is
        // hashed yet.
        if (bufferedLength + bytesRemaining < 16) {
            System.arraycopy(source, sourceOffset, buffer, bufferedLength, bytesRemaining);
            bufferedLength += bytesRemaining;
            return;
        }
        if (bufferedLength > 0) {
            // Example: with 10 bytes buffered and 20 new bytes, 6 bytes complete the buffered
            // stripe. No full stripe fits in the other 14, so those become the new buffer.
            int fillLength = 16 - bufferedLength;
            System.arraycopy(source, sourceOffset, buffer, bufferedLength, fillLength);
            processStripe(buffer, 0);
            sourceOffset += fillLength;
        }
        // Full stripes are hashed directly from source without copying.
        while (sourceOffset <= start + length - 16) {
            processStripe(source, sourceOffset);
            sourceOffset += 16;
        }
        // When nothing remains, bufferedLength is already 0, because processStripe cleared it.
        if (sourceOffset < start + length) {
           bufferedLength = start + length - sourceOffset;
           System.arraycopy(source, sourceOffset, buffer, 0, bufferedLength);
        }
    }
}
