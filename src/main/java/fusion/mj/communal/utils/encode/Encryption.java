package fusion.mj.communal.utils.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The fusion server's text cipher: AES-128 (ECB, PKCS5 padding) with the 16-character key the callers build, the
 * cipher text as Base64 without line breaks so that it fits a form field and a URL part.
 */
public class Encryption {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Returns "" when the text cannot be encrypted (e.g. a key that is not 16 bytes). */
    public static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 bytes become the AES key. A byte length other than 16, 24 or 32
            // fails init and ends in "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Returns "" when the text cannot be decrypted with this key. */
    public static String decrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // The Base64 flags match encrypt. Bad Base64, a wrong key or bad padding all end in
            // "", so "" cannot tell a failure from an empty plain text.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
