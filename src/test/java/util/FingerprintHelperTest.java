/*
 * Drives FingerprintHelper against Robolectric's ShadowFingerprintManager. Each test marks the
 * fingerprint feature and hardware as present and sets enrolment. It then starts a helper whose
 * callbacks count into calls, makes the shadow report scans and checks the counts. JUnit makes a
 * new test instance for each test, so calls starts at zero every time.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The lock screen's fingerprint: each rejected finger and the accepted one reach its listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintHelperTest {

    /**
     * calls[0] counts successes and calls[1] counts failures.
     */
    private final int[] calls = new int[2];

    private FingerprintHelper listening(Activity activity) {
        FingerprintHelper helper = new FingerprintHelper(activity);
        helper.setSuccessListener(new FingerprintHelper.SuccessCallback() {
            @Override
            public void onSuccess() {
                calls[0]++;
            }
        });
        helper.setFailureListener(new FingerprintHelper.FailureCallback() {
            @Override
            public void onFailure() {
                calls[1]++;
            }
        });
        // Both listeners are set before start(), so they are in place before any scan is reported.
        helper.start();
        return helper;
    }

    @Test
    public void reportsEachFailureAndTheSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        listening(activity);
        sensor.authenticationFails();
        // A failed scan does not end the authentication, so the success that follows two failures
        // still arrives.
        sensor.authenticationFails();
        sensor.authenticationSucceeds();
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
    }

    @Test
    public void withoutEnrolledFingerNothingListens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Only enrolment differs from the test above.
        sensor.setHasEnrolledFingerprints(false);
        listening(activity);
        // With no finger enrolled the helper is expected not to authenticate, so the shadow has no
        // request and throws IllegalStateException. Had authentication started, the success would
        // be counted and the check below would fail.
        try {
            sensor.authenticationSucceeds();
        } catch (IllegalStateException expected) {
            // No authentication was started.
        }
        assertEquals(0, calls[0]);
    }

}
