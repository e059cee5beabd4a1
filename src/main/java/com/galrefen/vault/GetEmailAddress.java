/*
 * On submit, trims the typed address and checks it in two steps: empty first, then Android's
 * EMAIL_ADDRESS pattern. Each failure shows its own toast and keeps the screen open. Only an
 * address that passes both steps is saved, and only then does MainFragment start.
 */
package com.galrefen.vault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrefen.vault.support.Util;

/**
 * Asks a new user, once the PIN is confirmed, for a recovery email. A well-formed address is
 * stored under user_email, which tells WelcomePage the user exists, and the vault opens.
 */
public class GetEmailAddress extends AppCompatActivity {

    private EditText email_et;
    private Button email_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_email_address);
        createInstance();
        actionUI();
    }

    private void createInstance() {
        email_et = findViewById(R.id.email_et);
        email_submit = findViewById(R.id.email_submit);
    }

    private void actionUI() {
        email_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = email_et.getText().toString().trim();
                // Checked apart from the pattern so an empty field gets its own message;
                // "not-an-address" passes this check and fails the next one.
                if (email.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your email address", Toast.LENGTH_LONG).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(getApplicationContext(), "Please enter a valid email address", Toast.LENGTH_LONG).show();
                } else {
                    Util.setPreference(getApplicationContext(), "user_email", email);
                    startActivity(new Intent(GetEmailAddress.this, MainFragment.class));
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole task, so the user cannot step back into the PIN screens and skip
        // saving an email.
        finishAffinity();
    }
}
