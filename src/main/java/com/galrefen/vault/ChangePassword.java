package com.galrefen.vault;

import android.content.Intent;
import android.os.Bundle;

import com.galrefen.vault.support.Util;

/**
 * Settings' change-password row: the current PIN first. The right one sets from_change_pswd and
 * opens CheckPassword (from=settings), which stores the new PIN and returns to Settings.
 */
public class ChangePassword extends Lockscreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choose_lbl.setText("Enter your current password");
    }

    @Override
    protected void startFingerprint() {
        // Only the current PIN proves the user here.
    }

    @Override
    protected void checkPassword(String pswd) {
        if (pswd.equals(Util.getPreference(getApplicationContext(), "user_pswd", ""))) {
            Util.setPreference(getApplicationContext(), "from_change_pswd", true);
            startActivity(new Intent(ChangePassword.this, CheckPassword.class).putExtra("from", "settings"));
            finish();
        } else {
            wrongPassword();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Settings.class));
        finish();
    }
}
