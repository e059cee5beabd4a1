/*
 * Collects up to four digits from the on-screen keypad into pswdField, echoes them in pswd_et and
 * calls checkPassword as soon as the fourth digit arrives. checkPassword, wrongPassword and
 * startFingerprint are protected, which lets subclasses such as ChangePassword change what a
 * correct PIN does and switch the fingerprint off. onCreate calls startFingerprint after the views
 * exist because it writes to choose_lbl. A fingerprint listener started here is stopped in
 * onDestroy.
 */
package com.galrefen.vault;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrefen.vault.support.FingerprintHandler;
import com.galrefen.vault.support.Util;

/**
 * Unlock screen for a known user: the 4-digit PIN stored under user_pswd opens MainFragment, and
 * so does the fingerprint when it is turned on in Settings. A wrong PIN is reported and cleared,
 * vibrates when is_vibrateMode is on, and starts TakeImage for a break-in photo.
 */
public class Lockscreen extends AppCompatActivity {

    /**
     * Protected so a subclass can set its own prompt after super.onCreate has found the view.
     */
    protected TextView choose_lbl;
    private EditText pswd_et;
    /**
     * Holds the digits typed so far, never more than four; wrongPassword empties it.
     */
    private StringBuilder pswdField;
    private FingerprintHandler fingerprintHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_password);
        createInstance();
        actionUI();
        choose_lbl.setText("Enter your password");
        startFingerprint();
    }

    private void createInstance() {
        choose_lbl = findViewById(R.id.pswd_txt_tv);
        pswd_et = findViewById(R.id.pswd);
        pswdField = new StringBuilder();
    }

    private void actionUI() {
        // Every digit button appends its own label.
        View.OnClickListener digitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps after the fourth digit are ignored until the field is cleared, so
                // checkPassword runs once per four-digit entry.
                if (pswdField.length() < 4) {
                    pswdField.append(((Button) v).getText());
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.length() == 4) {
                        checkPassword(pswdField.toString());
                    }
                }
            }
        };
        // The ten buttons share one listener, and the digit comes from each button's label rather
        // than its id, so the layout decides which digit each button enters.
        int[] digits = {R.id.num1, R.id.num2, R.id.num3, R.id.num4, R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9, R.id.num10};
        for (int id : digits) {
            findViewById(id).setOnClickListener(digitListener);
        }
        findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.length() > 0) {
                    // Removes only the last digit; on an empty field it does nothing.
                    pswdField.deleteCharAt(pswdField.length() - 1);
                    pswd_et.setText(pswdField.toString());
                }
            }
        });
    }

    protected void checkPassword(String pswd) {
        // Compares the whole four-digit string with the PIN stored as text under user_pswd.
        if (pswd.equals(Util.getPreference(getApplicationContext(), "user_pswd", ""))) {
            startActivity(new Intent(Lockscreen.this, MainFragment.class));
            finish();
        } else {
            // The entry is reset before the camera screen starts, so coming back from it shows an
            // empty field.
            wrongPassword();
            if (Util.getPreference(getApplicationContext(), "is_vibrateMode", false)) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
            }
            // Every wrong four-digit entry starts TakeImage again, one camera screen per failed
            // try.
            startActivity(new Intent(Lockscreen.this, TakeImage.class));
        }
    }

    protected void wrongPassword() {
        choose_lbl.setText("Wrong password, try again");
        pswdField.setLength(0);
        pswd_et.setText("");
    }

    protected void startFingerprint() {
        // FingerprintManager exists only from API 23 (M); on older devices, or with the setting
        // off, only the PIN unlocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Util.getPreference(getApplicationContext(), "is_fingerPrint", false)) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                choose_lbl.setText("Enter your password or touch the fingerprint sensor");
                fingerprintHandler = new FingerprintHandler(this);
                // A null crypto object is passed; FingerprintHandler, which holds this activity,
                // handles what a match does.
                fingerprintHandler.startAuth(fingerprintManager, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null whenever the fingerprint never started, e.g. in ChangePassword, whose
        // startFingerprint does nothing.
        if (fingerprintHandler != null) {
            fingerprintHandler.stopAuth();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
