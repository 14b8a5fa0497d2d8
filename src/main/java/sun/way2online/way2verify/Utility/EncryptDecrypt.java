/*
 * Encrypts strings with a key built from a DES key spec and returns the ciphertext as Base64
 * without line breaks. The key spec takes the first eight bytes of the key's UTF-8 form. Any
 * failure building the key or cipher, or while encrypting, is wrapped in EncryptionException.
 */
package sun.way2online.way2verify.Utility;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptDecrypt {

    private final Cipher cipher;
    private final SecretKey key;

    public EncryptDecrypt(String algorithm, String key) throws EncryptionException {
        try {
            this.key = SecretKeyFactory.getInstance(algorithm).generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8)));
            cipher = Cipher.getInstance(algorithm);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public String encrypt(String text) throws EncryptionException {
        try {
            // Initialised again on every call, so each encryption starts from a fresh cipher
            // state.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.byteArrayToBase64(encrypted, 0, encrypted.length);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public static class EncryptionException extends Exception {
        public EncryptionException(Throwable cause) {
            super(cause);
        }
    }
}
