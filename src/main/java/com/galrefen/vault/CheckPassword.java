/*
 * Runs a four-digit numeric PIN screen in two passes, chosen by the "from" extra. When started
 * with "welcome" or "settings", it collects a first entry. It then relaunches itself with that
 * entry in the "password" extra and "from" set to "choose", and finishes the current instance. In
 * the second pass the next four digits are compared with the carried entry. A match saves the
 * value under the "user_pswd" preference and continues to Settings or GetEmailAddress depending on
 * the "from_change_pswd" flag, while a mismatch clears the input for another try. One digit
 * buffer, pswdField, is shared by the ten key listeners and the delete key, and every listener
 * reads the same from and user_pswd state.
 */
package com.galrefen.vault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.vault.support.Util;

/**
 * This activity is used to set password and confirm password
 */
public class CheckPassword extends AppCompatActivity {

    /**
     * Keypad buttons: b1_btn to b9_btn append the digits 1 to 9 and b10_btn appends "0". All ten
     * run the same length-capped completion logic set up in actionUI.
     */
    private Button b1_btn, b2_btn, b3_btn, b4_btn, b5_btn, b6_btn, b7_btn, b8_btn, b9_btn
            , b10_btn;
    /**
     * Heading whose text onCreate sets for the current pass. A failed confirmation replaces it
     * with "Invalid Password", and nothing here restores it afterwards.
     */
    private TextView choose_lbl;
    /**
     * Shows the digits typed so far. It is rewritten from pswdField after every digit or delete
     * and is never read back, so pswdField is the only source of the entered value.
     */
    private EditText pswd_et;
    private ImageView done_iv, delete_iv;
    /**
     * First-pass entry carried in through the "password" extra. It stays empty in the choose pass
     * and is only compared in the confirm pass. It is not cleared after a mismatch, so every retry
     * is checked against the same value.
     */
    private String user_pswd = "";
    /**
     * Pass selector from the "from" extra, compared ignoring case. "welcome" and "settings" select
     * the choose pass and "choose" selects the confirm pass. Any other value, including the empty
     * default, leaves the heading as the layout has it and makes a fourth digit do nothing, so
     * only delete can free the buffer again.
     */
    private String from = "";
    /**
     * Digit buffer, never longer than four characters because every key checks the length before
     * appending. It is created in createInstance, so the listeners added in actionUI depend on
     * that call having run first.
     */
    private StringBuilder pswdField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, otherwise the lookups find no
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_password);
        Intent intent = getIntent();
        choose_lbl = findViewById(R.id.pswd_txt_tv);

        // Each extra is copied only when present, so the empty-string defaults survive and the
        // equalsIgnoreCase calls in this class never run on null.
        if (getIntent().getStringExtra("password") != null)
            user_pswd = intent.getExtras().getString("password");

        if (getIntent().getStringExtra("from") != null)
            from = intent.getExtras().getString("from");


        // Sets the heading per pass. For example, a launch with "from" = "Settings" also matches
        // because of the case-insensitive compare and shows "Choose your password", while the
        // relaunch with "choose" shows "Confirm your password".
        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
            choose_lbl.setText("Choose your password");
        } else if (from.equalsIgnoreCase("choose")) {
            choose_lbl.setText("Confirm your password");
        }

        // Order matters: createInstance binds the views and builds pswdField, and actionUI
        // immediately attaches listeners to them and captures the buffer.
        createInstance();
        actionUI();
    }

    @Override
    public void onBackPressed() {
        // Only the choose pass started from settings returns to Settings explicitly and finishes
        // this screen. Every other case, including the confirm pass where from is "choose", calls
        // finishAffinity, which finishes this activity and those below it in the task that share
        // its affinity.
        if (from.equalsIgnoreCase("settings")) {
            startActivity(new Intent(getApplicationContext(), Settings.class));
            finish();
        } else {
            finishAffinity();
        }
    }

    /**
     * create widgets
     */

    private void createInstance() {
        // Binds the ten keypad ids. num10 is bound to b10_btn, whose listener appends "0".
        b1_btn = findViewById(R.id.num1);
        b2_btn = findViewById(R.id.num2);
        b3_btn = findViewById(R.id.num3);
        b4_btn = findViewById(R.id.num4);
        b5_btn = findViewById(R.id.num5);
        b6_btn = findViewById(R.id.num6);
        b7_btn = findViewById(R.id.num7);
        b8_btn = findViewById(R.id.num8);
        b9_btn = findViewById(R.id.num9);
        b10_btn = findViewById(R.id.num10);
        done_iv = findViewById(R.id.ok_iv);
        delete_iv = findViewById(R.id.delete_iv);
        pswd_et = findViewById(R.id.pswd);
        // A new empty buffer each time the activity is created. Because the move to the confirm
        // pass relaunches the activity, the second entry always starts from zero digits.
        pswdField = new StringBuilder();
    }

    /**
     * OnClicklistner for buttons
     */
    private void actionUI() {
        // Key "1". The other nine listeners below repeat this exact flow, differing only in the
        // appended digit.
        b1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores presses once four digits are held. For example, with "5290" already
                // entered and no branch taken, this key does nothing until delete shortens the
                // buffer.
                if (pswdField.toString().length() < 4) {
                    pswdField.append("1");
                    pswd_et.setText(pswdField.toString());
                    // Runs only on the press that brings the length from three to exactly four, so
                    // each completed entry is handled once.
                    if (pswdField.toString().length() == 4) {
                        // Choose pass: hands the four digits to a new instance in confirm mode.
                        // Calling finish afterwards removes this instance, so back from the
                        // confirm screen does not return to the first entry.
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            // Confirm pass: the entries are compared ignoring case, which for
                            // digits is the same as an exact match. For example, "1234" then
                            // "1234" matches, and "1234" then "1243" fails.
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                // Stores the confirmed digits as the user's password before either
                                // navigation. Both the Settings path and the GetEmailAddress path
                                // therefore see the new value.
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                // Reads the "from_change_pswd" flag, defaulting to false. It is
                                // reset before leaving so a later first-time setup is not routed
                                // to Settings by a stale true.
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    // First-time path: NEW_TASK with CLEAR_TASK starts
                                    // GetEmailAddress in a cleared task. That removes this
                                    // activity too, which is why there is no finish call here.
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                // Mismatch: shows the error and empties both the buffer and the
                                // display. The user stays in the confirm pass and can enter four
                                // digits again against the unchanged user_pswd.
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "2", same flow as key "1". For example, a buffer of "71" becomes "712" and the
        // display follows; completion is not reached yet.
        b2_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("2");
                    pswd_et.setText(pswdField.toString());
                    // Reached when "2" is the fourth digit, for example "7182". From here the
                    // choose or confirm branch runs exactly as for key "1".
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "3", same flow as key "1". If the buffer already holds "3333", the length guard
        // skips this press entirely.
        b3_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("3");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            // Confirm pass check for key "3". For example, a carried value of
                            // "4433" with a second entry of "4433" saves it, while "4434" shows
                            // "Invalid Password".
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "4", same flow as key "1". In the choose pass, a fourth "4" completing "1004"
        // relaunches the screen carrying "1004".
        b4_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("4");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "5", same flow as key "1". With "from" holding an unknown value, a fourth "5" fills
        // the buffer but neither branch runs.
        b5_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("5");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                // When the flag is true, the saved PIN returns the user to
                                // Settings and this screen finishes. When it is false, the flow
                                // continues to email entry.
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "6", same flow as key "1". Entering "6" on an empty buffer gives "6" and only
        // updates the display.
        b6_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("6");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "7", same flow as key "1". After a failed confirmation the buffer is empty again, so
        // this key starts a fresh attempt.
        b7_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("7");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "8", same flow as key "1". Each press rewrites the whole display text from the
        // buffer rather than appending to the field.
        b8_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("8");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Key "9", same flow as key "1". In the choose pass, "9" completing "2019" passes "2019"
        // on as the "password" extra.
        b9_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("9");
                    pswd_et.setText(pswdField.toString());
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Zero key. It appends "0" rather than the "10" in its name, so "100" becomes "1000",
        // which completes a four-digit entry.
        b10_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pswdField.toString().length() < 4) {
                    pswdField.append("0");
                    pswd_et.setText(pswdField.toString());
                    // Leading zeros are kept because the PIN is handled as text. For example,
                    // "0007" is carried and compared as the four characters typed.
                    if (pswdField.toString().length() == 4) {
                        if (from.equalsIgnoreCase("welcome") || from.equalsIgnoreCase("settings")) {
                            Intent intent = new Intent(CheckPassword.this, CheckPassword.class);

                            intent.putExtra("password", pswdField.toString().trim());
                            intent.putExtra("from", "choose");
                            startActivity(intent);
                            finish();
                        } else if (from.equalsIgnoreCase("choose")) {
                            if (user_pswd.equalsIgnoreCase(pswdField.toString().trim())) {
                                Util.setPreference(getApplicationContext(), "user_pswd", pswdField.toString().trim());
                                if (Util.getPreference(getApplicationContext(), "from_change_pswd", false)) {
                                    Util.setPreference(getApplicationContext(), "from_change_pswd", false);
                                    Intent intent = new Intent(CheckPassword.this, Settings.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    Intent intent = new Intent(CheckPassword.this, GetEmailAddress.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }

                            } else {
                                choose_lbl.setText("Invalid Password");
                                pswdField.setLength(0);
                                pswd_et.setText("");
                            }
                        }
                    }
                }
            }
        });
        // Delete key: removes the most recent digit, which reopens the buffer to further key
        // presses.
        delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips an empty buffer, where deleteCharAt(-1) would throw
                // StringIndexOutOfBoundsException.
                if (pswdField.toString() != null && pswdField.toString().length() > 0) {
                    // deleteCharAt changes the builder in place and returns it, so the
                    // reassignment keeps the same object. For example, "4821" becomes "482", and
                    // the next digit can complete four again and rerun the pass logic.
                    pswdField = pswdField.deleteCharAt(pswdField.length() - 1);
                    // Refreshes the display from the shortened buffer. The heading is not touched,
                    // so an "Invalid Password" message stays visible while editing.
                    pswd_et.setText(pswdField.toString());
                }
            }
        });
    }
}
