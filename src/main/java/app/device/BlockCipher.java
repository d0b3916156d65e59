package app.device;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.utils.CryptTransformingException;

/**
 * AES-256 in CBC mode with PKCS#5 padding. The output is a random 16-byte IV followed by the
 * cipher text, so a 12-byte payload becomes 32 bytes. decrypt takes the same layout.
 */
public final class BlockCipher {
    private static final int IV_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private BlockCipher() {
    }

    /**
     * A 256-bit key given as eight 32-bit words. Each word is taken low byte first, so words read
     * little-endian from 32 bytes give back those bytes as the key.
     */
    public static final class Key {
        private final byte[] bytes = new byte[32];

        public Key(int k0, int k1, int k2, int k3, int k4, int k5, int k6, int k7) {
            final int[] words = {k0, k1, k2, k3, k4, k5, k6, k7};
            for (int i = 0; i < words.length; i++) {
                for (int b = 0; b < 4; b++) {
                    bytes[i * 4 + b] = (byte) (words[i] >> (8 * b));
                }
            }
        }
    }

    public static byte[] encrypt(Key key, byte[] data) {
        final byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.bytes, "AES"), new IvParameterSpec(iv));
            final byte[] body = cipher.doFinal(data);
            final byte[] result = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, result, IV_LENGTH, body.length);
            return result;
        } catch (GeneralSecurityException e) {
            // AES/CBC/PKCS5Padding is always present, so this does not happen with a 32-byte key.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(Key key, byte[] data) throws CryptTransformingException {
        if (data.length < 2 * IV_LENGTH) {
            throw new CryptTransformingException("Input too short: " + data.length);
        }
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.bytes, "AES"),
                    new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new CryptTransformingException(e.getMessage());
        }
    }
}
