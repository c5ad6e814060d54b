package fusion.mj.communal.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a text's UTF-8 bytes as 32 lowercase hex characters.
 */
public class MD5Provider {

    public static String md5string(String text) {
        try {
            // String.valueOf turns null into the text "null", so a null input hashes like that
            // word instead of failing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each value in 0..255, so every byte gives exactly two digits, e.g.
                // -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
