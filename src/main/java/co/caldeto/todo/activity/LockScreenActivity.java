/*
 * Gates entry to another activity behind the app lock. It checks a typed password or PIN against
 * the stored hash, or listens for a fingerprint. On success it records the unlock time and starts
 * the activity named in the launching intent, forwarding that intent's extras and content URIs.
 * onCreate reads the lock type and the saved recovery email and code, builds the screen for that
 * type and wires the input, confirm and restore controls. verifyPasscode and the fingerprint
 * success callback both end in unlockAndFinish, and fingerprint listening follows the activity's
 * visibility through onResume and onPause.
 */
package co.caldeto.todo.activity;

import crypto.Hasher;

import co.caldeto.todo.R;
import settings.AppSettings;
import settings.FeedbackInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.util.AppUtils2;
import app.util.EditTextDrawable;
import util.FingerprintHelper;

import callback.BackgroundTask;

import dialogs.RecoveryDialog;

import model.AccentColor;
import model.LockType;
import model.ThemeMode;

import errors.ValidationException;

import strings.StringLookup;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;

public class LockScreenActivity extends SystemBarActivity {

    /**
     * Lock type from AppSettings, read once in onCreate; it chooses between PIN input and
     * fingerprint mode and is passed on to RecoveryDialog.
     */
    LockType lockMode;
    /**
     * Activity class loaded from the class name in the launching intent; unlockAndFinish starts
     * it.
     */
    Class targetActivity;
    /**
     * Count of wrong passcodes for this activity instance; verifyPasscode compares it with 3.
     */
    int failedAttempts;
    /**
     * Read from secure preferences in onCreate and null when not saved; the restore button is
     * shown only when both this and recoveryCode are present.
     */
    String recoveryEmail;
    String recoveryCode;
    /**
     * Created only in fingerprint mode, so it stays null in the other modes and onPause and
     * onResume skip it.
     */
    FingerprintHelper fingerprintHelper;

    ImageView iconView;
    TextView titleView;
    EditText passcodeInput;
    TextView errorView;
    Button confirmButton;
    Button restoreButton;

    /**
     * Runs the check inside a BackgroundTask given to AppUtils.runTask. Each failure is reported
     * by throwing ValidationException with a message resource, so a run ends either in that
     * exception or in a call to unlockAndFinish.
     */
    private void verifyPasscode() {
        AppUtils.runTask(
                new BackgroundTask() {
                    public void run() {
                        String passcode = passcodeInput.getText().toString();

                        // Blank or whitespace-only input is rejected before hashing and does not
                        // count as a failed attempt.
                        if (passcode == null || passcode.trim().isEmpty()) {
                            throw new ValidationException(R.string.emptyPassword);
                        }

                        // Derives a hasher from the stored password hash, hashes the typed text
                        // encoded in the charset whose name comes from StringLookup, and asks
                        // whether the result matches. Changing that charset would change the bytes
                        // hashed, so input that matched before could stop matching.
                        if (!Hasher.instance().derive(AppSettings.getPasswordHash()).hash(passcode.getBytes(Charset.forName(StringLookup.get(-341571597217L)))).matches()) {
                            failedAttempts++;

                            // From the third wrong attempt on, every failure shows the stored
                            // hint, if there is one. failedAttempts is never reset in this
                            // activity. The restore button appears only when both the recovery email
                            // and code were found.
                            if (failedAttempts >= 3) {

                                if (AppSettings.getHint() != null) {

                                    // Formats the localized hint label and the stored hint with a
                                    // pattern taken from StringLookup.
                                    errorView.setText(String.format(StringLookup.get(-367341400993L), getString(R.string.passwordHint), AppSettings.getHint()));
                                    errorView.setVisibility(View.VISIBLE);
                                }

                                if (recoveryEmail != null && recoveryCode != null) {
                                    restoreButton.setVisibility(View.VISIBLE);
                                }
                            }

                            // Thrown only after the hint and restore button are updated, so those
                            // views change even though the attempt fails.
                            throw new ValidationException(R.string.wrongPassword);
                        } else {
                            unlockAndFinish();
                        }
                    }
                }
        );
    }

    /**
     * Shared end point of both unlock paths, the passcode check and the fingerprint success
     * callback.
     */
    private void unlockAndFinish() {
        AppSettings.setLastUnlock(new Date());

        Intent intent = new Intent(LockScreenActivity.this, targetActivity);
        // NEW_TASK with CLEAR_TASK starts the target in a fresh task and removes the activities
        // already in it, this lock screen included, so Back cannot return here;
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        copyIntentExtras(getIntent(), intent, LockScreenActivity.this);

        // Passes read access for any forwarded URI on to the started activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(intent);
        finish();
    }

    /**
     * Copies a fixed set of extras from source to target, each read and written under keys from
     * StringLookup, and skips any that are absent. Numeric extras use -1 as the absent marker, so
     * a real value of -1 is not forwarded. At most one kind of URI payload is forwarded, checked
     * in the order data, single stream extra, list extra; the first one found wins and the rest
     * are ignored.
     */
    public static void copyIntentExtras(Intent source, Intent target, Activity activity) {

        long reminder = source.getLongExtra(StringLookup.get(-2583544525729L), -1);
        if (reminder != -1) {
            target.putExtra(StringLookup.get(-2605019362209L), reminder);
        }

        String action = source.getStringExtra(StringLookup.get(-2626494198689L));
        if (action != null) {
            target.putExtra(StringLookup.get(-2643674067873L), action);
        }

        int notificationId = source.getIntExtra(StringLookup.get(-2660853937057L), -1);
        if (notificationId != -1) {
            target.putExtra(StringLookup.get(-2712393544609L), notificationId);
        }

        // When a notification id came in, it is also set as a RESULT_OK result on the given
        // activity.
        if (notificationId != -1) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(StringLookup.get(-2763933152161L), notificationId);

            activity.setResult(Activity.RESULT_OK, returnIntent);
        }

        long timerId = source.getLongExtra(StringLookup.get(-2815472759713L), -1);
        if (timerId != -1) {
            target.putExtra(StringLookup.get(-2836947596193L), timerId);
        }

        String file = source.getStringExtra(StringLookup.get(-2858422432673L));
        if (file != null) {
            target.putExtra(StringLookup.get(-2982976484257L), file);
        }

        String folder = source.getStringExtra(StringLookup.get(-3107530535841L));
        if (folder != null) {
            target.putExtra(StringLookup.get(-3219199685537L), folder);
        }

        Uri data = source.getData();
        if (data != null) {
            // Grants read access on the URI to this app's own package before handing it on; the
            // early return means stream and list extras are not copied when data is present.
            activity.grantUriPermission(activity.getPackageName(), data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.setData(data);
            return;
        }

        Uri stream = source.getParcelableExtra(StringLookup.get(-3330868835233L));
        if (stream != null) {
            activity.grantUriPermission(activity.getPackageName(), stream, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            target.putExtra(StringLookup.get(-3451127919521L), stream);
            return;
        }

        // Each URI in the list is granted on its own, and the list is copied into a new ArrayList
        // for the target.
        ArrayList<Uri> uris = source.getParcelableArrayListExtra(StringLookup.get(-3571387003809L));
        if (uris != null) {
            for (Uri uri : uris) {
                activity.grantUriPermission(activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            target.putParcelableArrayListExtra(StringLookup.get(-3691646088097L), new ArrayList<>(uris));
        }
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated lock_screen
     * layout.
     */
    void bindViews() {
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        passcodeInput = findViewById(R.id.passcode);
        errorView = findViewById(R.id.error);
        confirmButton = findViewById(R.id.confirm);
        restoreButton = findViewById(R.id.restore);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request code 12121000 is handled: it shows the lockReset
        // message, opens MainActivity, and finishAffinity closes this activity and those below it
        // in the task with the same affinity.
        if (requestCode == 12121000 && resultCode == Activity.RESULT_OK) {
            AppUtils.showToast(R.string.lockReset);
            startActivity(new Intent(LockScreenActivity.this, MainActivity.class));
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils2.init(this);

        // The theme is chosen and applied before super.onCreate and setContentView, because
        // setTheme has to come before views are inflated.
        ThemeMode themeMode = AppUtils.findByValue(ThemeMode.values(), AppSettings.getSettings().theme);

        setTheme(themeMode.getStyle());
        applyNavigationBarTheme(themeMode);
        applyStatusBarTheme(themeMode);

        lockMode = AppSettings.getLockType();

        recoveryEmail = AppUtils2.getSecurePrefs().getString(StringLookup.get(-2480465310625L), null);
        recoveryCode = AppUtils2.getSecurePrefs().getString(StringLookup.get(-2501940147105L), null);

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, autofill is turned off for the whole view tree, so the passcode
            // field is not offered to autofill services.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        setContentView(R.layout.lock_screen);

        try {
            // On ClassNotFoundException the stack trace is printed and targetActivity stays null.
            targetActivity = Class.forName(getIntent().getStringExtra(StringLookup.get(-2523414983585L)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        bindViews();

        AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
        // mutate gives this view its own drawable state, so tinting it does not change other users
        // of the same drawable resource.
        iconView.getDrawable().mutate();
        iconView.getDrawable().setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP);

        if (LockType.PIN.equals(lockMode)) {
            // PIN mode switches the field to a numeric keypad with masked digits.
            passcodeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        if (LockType.FINGERPRINT.equals(lockMode)) {
            iconView.setImageResource(R.drawable.fingerprint);
            titleView.setText(R.string.fingerprintPrompt);
            // The light theme keeps the accent tint of the lock icon.
            Integer filterColor = accentColor.getColor();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setTextAppearance(int) exists only from API 23, while the text size set next
                // applies on every level.
                titleView.setTextAppearance(android.R.style.TextAppearance_Small);
            }

            titleView.setTextSize(9);

            // Dark and black themes replace the accent with their own fingerprint colors;
            // resetColor captures whichever color ends up chosen, so the failure flash can return
            // to it.
            if (ThemeMode.DARK.equals(themeMode)) {
                filterColor = ContextCompat.getColor(this, R.color.fingerprintDark);
            }

            if (ThemeMode.BLACK.equals(themeMode)) {
                filterColor = ContextCompat.getColor(this, R.color.fingerprintBlack);
            }

            // The icon was just replaced with the fingerprint drawable, so it has to be mutated
            // and tinted again.
            iconView.getDrawable().mutate();
            iconView.getDrawable().setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

            final Integer resetColor = filterColor;

            // Vibrator service looked up by a name taken from StringLookup.
            final Vibrator vibrator = (Vibrator) getSystemService(StringLookup.get(-2544889820065L));

            fingerprintHelper = new FingerprintHelper(this);

            fingerprintHelper.setSuccessListener(
                    new FingerprintHelper.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            unlockAndFinish();
                        }
                    }
            );

            fingerprintHelper.setFailureListener(
                    new FingerprintHelper.FailureCallback() {

                        @Override
                        public void onFailure() {
                            // Tints the icon with the error color on each failed scan.
                            iconView.getDrawable().setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.fingerprintError), PorterDuff.Mode.SRC_ATOP);

                            // Restore the normal icon color after the error flash
                            iconView.postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // Puts resetColor back 1800 ms after the error tint.
                                            iconView.getDrawable().setColorFilter(resetColor, PorterDuff.Mode.SRC_ATOP);
                                        }
                                    },
                                    1800
                            );

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                try {
                                    // Timings alternate off and on, starting with a pause: wait
                                    // 180 ms, buzz 450 ms, wait 180 ms, buzz 450 ms, and -1 means
                                    // no repeat. Any exception from the vibrator is ignored here.
                                    vibrator.vibrate(VibrationEffect.createWaveform(new long[]{180, 450, 180, 450}, -1));
                                } catch (Exception e) {

                                }
                            } else {
                                // Before API 26 the long-array form plays the same pattern.
                                vibrator.vibrate(new long[]{180, 450, 180, 450}, -1);
                            }
                        }
                    }
            );

            // Fingerprint mode takes no typed passcode, so the field and the confirm button are
            // hidden.
            passcodeInput.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }

        passcodeInput.setBackgroundDrawable(new EditTextDrawable(LockScreenActivity.this));

        passcodeInput.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Fires on a hardware Enter key event or on the keyboard's Done action;
                        // returning false leaves the event to default handling.
                        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                            verifyPasscode();
                        }
                        return false;
                    }
                }
        );

        confirmButton.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View view) {
                        verifyPasscode();
                    }
                }
        );

        restoreButton.setOnClickListener(
                new View.OnClickListener() {

                    public void onClick(View view) {
                        // The progress dialog cannot be cancelled and is dismissed by whichever
                        // callback runs. On success, RecoveryDialog gets the recovery code and the
                        // current lock mode.
                        final FeedbackInfo info = new FeedbackInfo();
                        // FeedbackInfo carries the recovery email as the contact and the recovery
                        // code as the message for AppUtils2.sendFeedback.
                        info.contact = recoveryEmail;
                        info.message = recoveryCode;

                        final ProgressDialog dialog = new ProgressDialog(LockScreenActivity.this);
                        dialog.setMessage(getString(R.string.pleaseWait));
                        dialog.setCancelable(false);
                        dialog.show();

                        // The first Runnable dismisses the progress dialog and opens
                        // RecoveryDialog, while the second only dismisses it; the confirm button
                        // is passed as the last argument.
                        AppUtils2.sendFeedback(
                                info,
                                new Runnable() {
                                    public void run() {
                                        dialog.dismiss();

                                        new RecoveryDialog(recoveryCode, lockMode, LockScreenActivity.this).show();
                                    }
                                },
                                new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                },
                                confirmButton
                        );
                    }
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (fingerprintHelper != null) {
            // Stops fingerprint listening while the activity is not in the foreground; onResume
            // starts it again.
            fingerprintHelper.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fingerprintHelper != null) {
            fingerprintHelper.start();
        }
    }
}
