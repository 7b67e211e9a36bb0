/*
 * Unchecked, so it can pass through methods that have no throws clause; it carries only its cause.
 */
package crypto;

/**
 * A shared task could not be decrypted with the password given.
 */
public class DecryptException extends RuntimeException {

    public DecryptException(final Throwable cause) {
        super(cause);
    }

}
