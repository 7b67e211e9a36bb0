/*
 * Each step returns a new immutable Hasher, so a check reads
 * instance().derive(stored).hash(entered).matches(). The shared INSTANCE holds no salt and is only
 * a starting point for create and derive.
 */
package crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Hashes the lock password with PBKDF2. The stored form is one Base64 string of the salt followed
 * by the hash. create makes it for a new password; derive reads a stored one, hash hashes an
 * entered password with its salt and matches compares the two.
 */
public final class Hasher {

    /**
     * Hashes use 10000 rounds of HMAC-SHA1 with a 16-byte salt and come out 32 bytes long.
     * Changing any of these makes existing stored forms stop matching.
     */
    private static final String ALGORITHM  = "PBKDF2WithHmacSHA1";
    private static final int    ITERATIONS = 10000;
    private static final int    SALT_BYTES = 16;
    private static final int    HASH_BYTES = 32;

    private static final Hasher INSTANCE = new Hasher(null, null, null);

    private final byte[] salt;
    private final byte[] stored;
    private final byte[] hashed;

    private Hasher(byte[] salt, byte[] stored, byte[] hashed) {
        this.salt = salt;
        this.stored = stored;
        this.hashed = hashed;
    }

    public static Hasher instance() {
        return INSTANCE;
    }

    /**
     * The stored form for a new password, with a new random salt.
     */
    public String create(byte[] password) {
        byte[] newSalt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(newSalt);
        byte[] hash = pbkdf2(password, newSalt);
        // 16 salt bytes plus 32 hash bytes make 48 bytes, which Base64 turns into 64 characters
        // with no line breaks.
        byte[] both = new byte[SALT_BYTES + HASH_BYTES];
        System.arraycopy(newSalt, 0, both, 0, SALT_BYTES);
        System.arraycopy(hash, 0, both, SALT_BYTES, HASH_BYTES);
        return Base64.encodeToString(both, Base64.NO_WRAP);
    }

    /**
     * A hasher keyed with the salt of the stored form, which later hashes are compared with.
     */
    public Hasher derive(String storedForm) {
        byte[] both = Base64.decode(storedForm, Base64.NO_WRAP);
        byte[] storedSalt = new byte[SALT_BYTES];
        // The hash length is whatever follows the 16 salt bytes, which is 32 for a form made by
        // create.
        byte[] storedHash = new byte[both.length - SALT_BYTES];
        System.arraycopy(both, 0, storedSalt, 0, SALT_BYTES);
        System.arraycopy(both, SALT_BYTES, storedHash, 0, storedHash.length);
        // hashed stays null until hash is called.
        return new Hasher(storedSalt, storedHash, null);
    }

    /**
     * Hashes the entered password with the derived salt.
     */
    public Hasher hash(byte[] password) {
        // salt and stored are carried over, so the returned instance can answer matches.
        return new Hasher(salt, stored, pbkdf2(password, salt));
    }

    /**
     * Whether the entered password's hash equals the stored one.
     */
    public boolean matches() {
        // isEqual checks lengths and every byte, taking time that does not depend on where the
        // first difference lies.
        return MessageDigest.isEqual(stored, hashed);
    }

    /**
     * The password bytes are read as UTF-8 text, as PBKDF2 takes characters.
     */
    private static byte[] pbkdf2(byte[] password, byte[] salt) {
        // Malformed UTF-8 input is replaced by this decode, not rejected.
        CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(password));
        char[] text = new char[chars.remaining()];
        chars.get(text);
        try {
            // The key length is given in bits, 32 × 8 = 256, so getEncoded returns 32 bytes.
            return SecretKeyFactory.getInstance(ALGORITHM)
                    .generateSecret(new PBEKeySpec(text, salt, ITERATIONS, HASH_BYTES * Byte.SIZE)).getEncoded();
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked, so callers of create and hash need not declare it.
            throw new IllegalStateException(e);
        }
    }

}
