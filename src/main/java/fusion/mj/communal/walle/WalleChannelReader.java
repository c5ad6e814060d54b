package fusion.mj.communal.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel info that the Walle packaging tool writes into the APK signing block (pair id 0x71777777, a
 * JSON object such as {"channel":"...","plan_id":"..."}). null when the APK has no such block.
 */
public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    public static String getChannel(Context context) {
        return get(context, "channel");
    }

    public static String get(Context context, String key) {
        try {
            String json = readBlock(context.getApplicationInfo().sourceDir);
            // optString with a null fallback gives null for a missing key. Any read or JSON error
            // also gives null.
            return json == null ? null : new JSONObject(json).optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(String apk) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long len = f.length();
            // end of central directory: signature 0x06054b50, central directory offset at +16
            for (long eocd = len - 22; eocd >= Math.max(0, len - 22 - 0xffff); eocd--) {
                f.seek(eocd);
                // ZIP fields are little-endian while RandomAccessFile reads big-endian, hence
                // reverseBytes.
                if (Integer.reverseBytes(f.readInt()) != 0x06054b50) {
                    continue;
                }
                f.seek(eocd + 16);
                long cd = Integer.toUnsignedLong(Integer.reverseBytes(f.readInt()));
                byte[] footer = new byte[24];
                // The signing block ends right before the central directory with an 8-byte size
                // and the 16-byte magic.
                f.seek(cd - 24);
                f.readFully(footer);
                ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
                // This size leaves out the block's leading 8-byte size field. So the pairs start
                // at cd - size and span size - 24 bytes, e.g. size 4096 gives 4072 bytes.
                long size = fb.getLong();
                if (!"APK Sig Block 42".equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                    return null;
                }
                byte[] pairs = new byte[(int) (size - 24)];
                f.seek(cd - size);
                f.readFully(pairs);
                ByteBuffer b = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
                // Each pair is an 8-byte length covering the 4-byte id and the value, then the id
                // itself. 12 bytes is the smallest pair head.
                while (b.remaining() >= 12) {
                    long pairLen = b.getLong();
                    int id = b.getInt();
                    if (id == CHANNEL_BLOCK_ID) {
                        // The value is pairLen minus the 4 id bytes, e.g. pairLen 40 gives a
                        // 36-byte JSON text.
                        return new String(pairs, b.position(), (int) pairLen - 4, StandardCharsets.UTF_8);
                    }
                    // Skips this pair's value to reach the next pair's length.
                    b.position(b.position() + (int) pairLen - 4);
                }
                return null;
            }
        }
        return null;
    }
}
