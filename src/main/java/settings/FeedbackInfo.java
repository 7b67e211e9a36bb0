/*
 * Plain record of three strings for a server post; nothing here fills or checks them.
 */
package settings;

/**
 * What is posted to the app's server: a feedback message, or a recovery request (the recovery
 * address as contact and the recovery code as message).
 */
public class FeedbackInfo {

    public String contact;
    public String message;
    public String language;

}
