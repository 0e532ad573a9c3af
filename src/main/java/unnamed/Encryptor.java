package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a 128-bit key taken from the SHA-256 of the key text. The output is the
 * 16-character random text used as the IV followed by the Base64 ciphertext, so whoever holds
 * the key text can decrypt it on any device.
 */
public class Encryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * random16 must be 16 single-byte characters (AppUtils.randomString(16)). Returns null if
     * encryption fails.
     */
    public static String encrypt(String key, String random16, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key),
                    new IvParameterSpec(random16.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return random16 + Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The inverse of encrypt; null if the text was not encrypted with this key.
     */
    public static String decrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
                    new IvParameterSpec(text.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            byte[] decrypted = cipher.doFinal(Base64.decode(text.substring(16), Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
