/*
 * Shows switches for pattern lock, fingerprint unlock, stealth mode and vibration, and stores each
 * one as a boolean preference. onCreate gets the fingerprint service on API 23+ before
 * createInstance runs, because createInstance uses it to decide whether the fingerprint row is
 * shown. createInstance sets each switch from the stored preferences before actionUI attaches the
 * listeners, so setting those initial values writes nothing back. Tapping a row or going back
 * starts another screen and finishes this one, and onPause closes the whole task if the screen has
 * turned off.
 */
package com.galrefen.vault;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.galrefen.vault.pattern_lock.SetPatternActivity;
import com.galrefen.vault.pattern_util.PatternLockUtils;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.Util;

public class Settings extends AppCompatActivity {

    private Switch setting_lock, settings_StealthMode_switch, settings_vibrate, setting_fingerprint_switch;
    private LinearLayout settings_changePswd, settings_fingerPrint, settings_recover_mailId, settings_contactus;
    /**
     * Assigned only on API 23+ and null below that; every use sits behind the same SDK check.
     */
    private FingerprintManager fingerprintManager;
    private boolean isActive = false;
    private View setting_finger_view;
    private ImageView full_Image_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        }

        createInstance();
        actionUI();
    }

    private void createInstance() {
        full_Image_back = findViewById(R.id.full_Image_back);
        settings_changePswd = findViewById(R.id.settings_changePswd);
        settings_fingerPrint = findViewById(R.id.settings_fingerprint);
        setting_lock = findViewById(R.id.settings_lock);
        settings_StealthMode_switch = findViewById(R.id.settings_StealthMode_switch);
        setting_fingerprint_switch = findViewById(R.id.settings_fingerprint_switch);
        settings_vibrate = findViewById(R.id.settings_vibrate);
        setting_finger_view = findViewById(R.id.settings_finger_view);
        settings_recover_mailId = findViewById(R.id.settings_recover_emailid);
        settings_contactus = findViewById(R.id.settings_contactus);

        // Each key defaults to false when it is absent, so on a first run every switch starts off.
        boolean isFingerPrint = Util.getPreference(getApplicationContext(), "is_fingerPrint", false);
        boolean isPatternLock = Util.getPreference(getApplicationContext(), "is_patternLock", false);
        boolean isStealthMode = Util.getPreference(getApplicationContext(), "is_stealthMode", false);
        boolean isVibrateMode = Util.getPreference(getApplicationContext(), "is_vibrateMode", false);

        if (isVibrateMode) {
            settings_vibrate.setChecked(true);
        } else {
            settings_vibrate.setChecked(false);
        }

        if (isStealthMode) {
            settings_StealthMode_switch.setChecked(true);
        } else {
            settings_StealthMode_switch.setChecked(false);
        }
        if (isFingerPrint) {
            setting_fingerprint_switch.setChecked(true);
        } else {
            setting_fingerprint_switch.setChecked(false);
        }
        if (isPatternLock) {
            setting_lock.setChecked(true);
        } else {
            setting_lock.setChecked(false);
        }

        // The fingerprint row and its divider view are hidden when the API is below 23 or no
        // sensor is present. On 23+ fingerprintManager was assigned in onCreate, so the
        // isHardwareDetected call has a manager to use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!fingerprintManager.isHardwareDetected()) {
                // Device doesn't support fingerprint authentication
                settings_fingerPrint.setVisibility(View.GONE);
                setting_finger_view.setVisibility(View.GONE);
            } else {
                settings_fingerPrint.setVisibility(View.VISIBLE);
                setting_finger_view.setVisibility(View.VISIBLE);
            }
        } else {
            // Fingerprint API is not available before Marshmallow
            settings_fingerPrint.setVisibility(View.GONE);
            setting_finger_view.setVisibility(View.GONE);
        }
    }

    private void actionUI() {

        // The back icon and onBackPressed both open MainFragment and then call finish, so Settings
        // does not stay on the back stack.
        full_Image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                finish();
            }
        });

        settings_changePswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ChangePassword.class));
                finish();
            }
        });

        settings_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this row and the break-in row add the extra "from" with the value
                // "settings".
                startActivity(new Intent(getApplicationContext(), About_us.class).putExtra("from", "settings"));
                finish();
            }
        });

        settings_recover_mailId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), BreakInAlert.class).putExtra("from", "settings"));
                finish();
            }
        });

        setting_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A toggle only writes is_patternLock once a pattern exists. If there is no
                // pattern, the code sets Common.is_fake_screen_needed, opens SetPatternActivity
                // and finishes this screen, and the preference stays unchanged. The switch is not
                // moved back, but the next time this screen opens it reads the stored value again.
                if (PatternLockUtils.hasPattern(getApplicationContext())) {
                    if (b) {
                        Util.setPreference(getApplicationContext(), "is_patternLock", true);
                    } else {
                        Util.setPreference(getApplicationContext(), "is_patternLock", false);
                    }
                } else {
                    Common.is_fake_screen_needed = true;
                    startActivity(new Intent(Settings.this, SetPatternActivity.class));
                    finish();
                }
            }
        });
        setting_fingerprint_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Below API 23 the listener does nothing, which matches the fingerprint row being
                // hidden there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (b) {

                        // Turning the switch on needs the USE_FINGERPRINT permission and at least
                        // one enrolled fingerprint. If either is missing, a toast explains why and
                        // the switch is set back to off. That setChecked(false) calls this
                        // listener again with b false, which stores is_fingerPrint as false, so
                        // the preference and the switch still match.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getApplicationContext(), R.string.no_finger_print_permission, Toast.LENGTH_LONG).show();
                            setting_fingerprint_switch.setChecked(false);
                        } else {
                            if (!fingerprintManager.hasEnrolledFingerprints()) {
                                Toast.makeText(getApplicationContext(), R.string.atleast_one_finger_print_required, Toast.LENGTH_LONG).show();
                                setting_fingerprint_switch.setChecked(false);
                            } else {
                                Util.setPreference(getApplicationContext(), "is_fingerPrint", true);
                            }
                        }
                    } else {
                        Util.setPreference(getApplicationContext(), "is_fingerPrint", false);
                    }
                }
            }
        });
        // Stealth mode and vibration have no preconditions; each switch's state is copied directly
        // into its preference.
        settings_StealthMode_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Util.setPreference(getApplicationContext(), "is_stealthMode", true);
                } else {
                    Util.setPreference(getApplicationContext(), "is_stealthMode", false);
                }
            }
        });
        settings_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Util.setPreference(getApplicationContext(), "is_vibrateMode", true);
                } else {
                    Util.setPreference(getApplicationContext(), "is_vibrateMode", false);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the activity pauses because the screen turned off, finishAffinity closes this
        // activity and the ones below it in the same task. Reopening the app then starts from its
        // entry screen rather than landing back in Settings.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            finishAffinity();
        } else {
            isActive = true;
        }
    }

    @Override
    public void onBackPressed() {
        // If starting MainFragment throws, the exception is printed and swallowed, finish is
        // skipped, and the user stays on this screen.
        try {
            startActivity(new Intent(getApplicationContext(), MainFragment.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
