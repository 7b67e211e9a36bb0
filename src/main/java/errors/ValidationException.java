/*
 * Carries a string resource id rather than text. The no-argument super constructor leaves
 * getMessage() null.
 */
package errors;

/**
 * A rule was broken; the message resource tells the user which.
 */
public class ValidationException extends RuntimeException {

    private final int messageRes;

    public ValidationException(final int messageRes) {
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

}
