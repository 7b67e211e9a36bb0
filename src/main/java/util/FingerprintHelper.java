/*
 * Wraps FingerprintManagerCompat. start begins an authentication with a fresh CancellationSignal
 * and forwards each matched or rejected finger to the success or failure callback. stop cancels
 * that signal. Both callbacks must be set before start, as the framework callbacks invoke them
 * directly.
 */
package util;

import android.app.Activity;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Listens for a fingerprint while the lock screen is in front. The screen draws its own
 * fingerprint icon; this reports each accepted and each rejected finger.
 */
public class FingerprintHelper {

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface FailureCallback {
        void onFailure();
    }

    private final FingerprintManagerCompat fingerprintManager;
    private SuccessCallback successListener;
    private FailureCallback failureListener;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Activity activity) {
        fingerprintManager = FingerprintManagerCompat.from(activity);
    }

    public void setSuccessListener(SuccessCallback listener) {
        successListener = listener;
    }

    public void setFailureListener(FailureCallback listener) {
        failureListener = listener;
    }

    /**
     * Starts listening, when the device has a sensor and a fingerprint is enrolled.
     */
    public void start() {
        // Without a sensor or an enrolled finger, start returns quietly and no callback ever
        // fires.
        if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
            return;
        }
        // A new signal for each start; stop cancels only the latest one.
        cancellationSignal = new CancellationSignal();
        // A null crypto object and flags 0 ask for a plain match with no key. Errors and help
        // messages are not overridden, so neither callback hears of them.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                successListener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                failureListener.onFailure();
            }
        }, null);
    }

    public void stop() {
        // The null check lets stop run twice, or before start, with no effect.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

}
