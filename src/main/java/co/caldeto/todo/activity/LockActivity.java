/*
 * Sets up an app lock. The user enters a password or PIN twice, an optional hint and an optional
 * recovery email twice, and confirm validates and stores them. The lock type comes from the
 * intent; PIN switches both password fields to numeric password input. Validation and storage run
 * as a BackgroundTask passed to runSafely. Each check throws ValidationException with a message
 * resource, and writing starts only after every check has passed. Values go into the secure
 * preferences from AppUtils2 and into AppSettings.
 */
package co.caldeto.todo.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import co.caldeto.todo.R;

import settings.AppSettings;

import callback.BackgroundTask;

import errors.ValidationException;

import model.LockType;

import app.util.AppUtils;
import app.util.AppUtils2;

import strings.StringLookup;

import java.security.SecureRandom;

public class LockActivity extends BaseActivity {
    LockType lockType;

    View cancelView;
    View confirmView;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText hintField;
    EditText recoveryField;
    EditText confirmRecoveryField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, the window and all its descendants are excluded from autofill, so no
            // autofill service fills or saves these fields.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        setContentView(R.layout.activity_lock);
        initViews();

        applyTheme();

        // A missing or unknown value leaves lockType null; only PIN gets special handling here and
        // in validation.
        lockType = AppUtils.findByValue(LockType.values(), getIntent().getStringExtra(StringLookup.get(-3957934060449L)));

        // A stored recovery email fills both email fields, so confirming without edits passes the
        // match check.
        String email = AppUtils2.getSecurePrefs().getString(StringLookup.get(-3979408896929L), null);
        if (email != null) {
            recoveryField.setText(email);
            confirmRecoveryField.setText(email);
        }

        if (LockType.PIN.equals(lockType)) {
            passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSafely(new BackgroundTask() {
                    @Override
                    public void run() {
                        String password = passwordField.getText().toString();
                        String confirmPassword = confirmPasswordField.getText().toString();
                        String hint = hintField.getText().toString();

                        // A password of only spaces is rejected, but a non-blank one is kept as
                        // typed, spaces included.
                        if (password == null || password.trim().isEmpty())
                            throw new ValidationException(R.string.passwords_required);

                        // A PIN needs at least 4 characters; other lock types have no minimum
                        // length here. Length is checked before the match, so a short PIN reports
                        // the length error even when the two entries differ.
                        if (LockType.PIN.equals(lockType) && password.length() < 4)
                            throw new ValidationException(R.string.passcode_choose_length_error);

                        if (!password.equals(confirmPassword))
                            throw new ValidationException(R.string.password_mismatch);

                        String email = recoveryField.getText().toString();
                        String confirmEmail = confirmRecoveryField.getText().toString();
                        // The recovery email is optional: a blank one skips both checks, otherwise
                        // the format is checked before the match.
                        if (email != null && !email.trim().isEmpty()) {
                            if (!AppUtils.isValidRecovery(email))
                                throw new ValidationException(R.string.valid_recovery_required);
                            else if (!email.equals(confirmEmail))
                                throw new ValidationException(R.string.email_mismatch);
                        }

                        // Only this hash, not the typed password, is written to preferences and
                        // settings below.
                        String passwordHash = AppUtils.hashPassword(password);
                        AppUtils2.getSecurePrefs().edit().putString(StringLookup.get(-4447560332193L),
                                lockType.value()).apply();
                        AppUtils2.getSecurePrefs().edit().putString(StringLookup.get(-4469035168673L),
                                passwordHash).apply();
                        // A blank hint removes any stored hint and is passed to AppSettings as
                        // null.
                        if (hint != null && !hint.trim().isEmpty()) {
                            AppUtils2.getSecurePrefs().edit().putString(StringLookup.get(-4494804972449L), hint).apply();
                        } else {
                            AppUtils2.getSecurePrefs().edit().remove(StringLookup.get(-4520574776225L)).apply();
                            hint = null;
                        }
                        AppSettings.setLockType(lockType);
                        AppSettings.setPasswordHash(passwordHash);
                        AppSettings.setHint(hint);
                        // With an email, a new seven-character recovery code is generated and
                        // stored on every save. Without one, any earlier stored email and code are
                        // left as they were.
                        if (email != null && !email.trim().isEmpty()) {
                            AppUtils2.getSecurePrefs().edit().putString(StringLookup.get(-4546344580001L), email).apply();

                            String recoveryCode = generateRandomString();
                            AppUtils2.getSecurePrefs().edit().putString(StringLookup.get(-4567819416481L), recoveryCode).apply();
                        }

                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets the default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    // seven characters picked at random from the alphabet string
    private String generateRandomString() {
        // SecureRandom picks each index uniformly from 0 to length - 1, so characters may repeat.
        StringBuilder sb = new StringBuilder();
        String alphanumeric = StringLookup.get(-4000883733409L);

        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 7; i++) {
            sb.append(alphanumeric.charAt(random.nextInt(alphanumeric.length())));
        }

        return sb.toString();
    }

    @Override
    void initViews() {
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        passwordField = findViewById(R.id.password);
        confirmPasswordField = findViewById(R.id.confirm_password);
        hintField = findViewById(R.id.hint);
        recoveryField = findViewById(R.id.recovery_email);
        confirmRecoveryField = findViewById(R.id.confirm_recovery);

        rootView = findViewById(R.id.root_view);
    }
}
