/*
 * Turns a text id into a repeatable, URL-safe token by AES-encrypting it with a key derived from
 * KEY_SOURCE. encByKey keeps no state, so the key is rebuilt on every call.
 */
package app.config;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the user id (for the billing obfuscatedAccountId). AES with a 128-bit key taken from the
 * SHA-256 of KEY_SOURCE; the same id always gives the same text (URL-safe Base64, no padding or line
 * breaks), e.g. an e-mail address of up to 31 characters gives 43 characters.
 */
public final class AesCipher {

    public static final String KEY_SOURCE = "nortatia.obdproject";

    /**
     * Returns null for a null id or when the cipher fails.
     */
    public static String encByKey(String plainText) {
        if (plainText == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes(StandardCharsets.UTF_8));
            // Only the first 16 of the 32 SHA-256 bytes are kept, which gives the 128-bit AES key.
            byte[] key = new byte[16];
            System.arraycopy(digest, 0, key, 0, key.length);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // PKCS5 padding always adds at least one byte and rounds up to a 16-byte block. A
            // 15-byte UTF-8 id gives 16 bytes, and a 16-byte id gives 32.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
