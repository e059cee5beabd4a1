/*
 * Settings screen that lets the user turn a fake screen on or off and pick one of three fake
 * screen styles, keeping both choices in preferences through Util under the keys is_fake_screen_on
 * and fs_type. onCreate sets the layout, then createInstance binds views, inflates the preview
 * stub and restores the saved state, and only afterwards does actionUI attach the click and switch
 * listeners. The preview visibility rules appear twice, once for startup and once for a dialog
 * choice, and both rely on fs_type holding one of the exact strings in fake_screen_list. Leaving
 * by the back arrow or back key returns to MainFragment, and a pause while the display is off
 * closes the task's activities.
 */
package com.galrefen.vault;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galrefen.vault.support.Util;

import pl.droidsonroids.gif.GifImageView;

public class FakeScreenSettings extends AppCompatActivity {
    private ImageView full_Image_back;
    LinearLayout fake_lock_sw_ly;
    private Switch fake_screen_sw;
    LinearLayout change_fake_screen;
    TextView fake_screen_txt;
    ViewStub fs_include;
    TextView fake_screen_desc;
    RelativeLayout fake_close_layout;
    RelativeLayout fake_bug_layout;
    RelativeLayout fake_wait_layout;
    private boolean isActive = false;
    /**
     * Dialog choices: an entry's index is its position in the dialog, and the string itself is
     * what gets stored in fs_type, so these texts must match the case labels used when fs_type is
     * read back.
     */
    final String fake_screen_list[] = {"Virus Warning", "Force close", "Waiting screen"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_settings);
        // createInstance must run before actionUI, because the switch is restored there before its
        // listener exists, so the restore does not flip the stored flag.
        createInstance();
        actionUI();

    }

    private void createInstance() {
        full_Image_back = (ImageView) findViewById(R.id.full_Image_back);
        fake_lock_sw_ly = (LinearLayout) findViewById(R.id.fake_lock_ly);
        change_fake_screen = (LinearLayout) findViewById(R.id.fake_lock_screen_change);
        fake_screen_txt = (TextView) findViewById(R.id.fake_lock_screen_txt);
        fake_screen_sw = (Switch) findViewById(R.id.fake_lock_sw);
        fs_include = (ViewStub) findViewById(R.id.fake_screen_include);
        fake_screen_desc = (TextView) findViewById(R.id.fake_screen_desc);
        // Inflating replaces the stub with fake_screen_alert, and the three preview layouts looked
        // up below live in that inflated view, so they can only be found after this call. Later
        // setVisibility calls on the stub pass on to the inflated view, which starts hidden until
        // a saved type is shown.
        fs_include.setLayoutResource(R.layout.fake_screen_alert);
        fs_include.inflate();
        fs_include.setVisibility(View.GONE);
        fake_close_layout = (RelativeLayout) findViewById(R.id.fake_close_layout);
        fake_bug_layout = (RelativeLayout) findViewById(R.id.fake_bug_layout);
        fake_wait_layout = (RelativeLayout) findViewById(R.id.fake_wait_layout);
        // Background for the waiting GIF: an oval with a red fill and a 5 pixel green outline.
        GifImageView imageView = (GifImageView) findViewById(R.id.fake_wait);
        int strokeColor = Color.parseColor("#03dc13");
        int fillColor = Color.parseColor("#ff0000");
        GradientDrawable gD = new GradientDrawable();
        gD.setColor(fillColor);
        gD.setShape(GradientDrawable.OVAL);
        gD.setStroke(5, strokeColor);
        imageView.setBackground(gD);
        // The default of false means that with no saved value the switch starts off.
        if (Util.getPreference(getApplicationContext(), "is_fake_screen_on", false)) {
            fake_screen_sw.setChecked(true);
        }
        // Restores the preview from the saved type: each known type shows the preview, exactly one
        // of the three layouts and its description. With nothing saved, the empty default falls to
        // the default branch.
        switch (Util.getPreference(getApplicationContext(), "fs_type", "")) {
            case "Virus Warning":
                fs_include.setVisibility(View.VISIBLE);
                fake_close_layout.setVisibility(View.GONE);
                fake_bug_layout.setVisibility(View.VISIBLE);
                fake_wait_layout.setVisibility(View.GONE);
                fake_screen_txt.setText("Virus Warning");
                fake_screen_desc.setText(getString(R.string.fake_screen_vir));
                fake_screen_desc.setVisibility(View.VISIBLE);
                break;
            case "Force close":
                fs_include.setVisibility(View.VISIBLE);
                fake_close_layout.setVisibility(View.VISIBLE);
                fake_bug_layout.setVisibility(View.GONE);
                fake_wait_layout.setVisibility(View.GONE);
                fake_screen_txt.setText("Force close");
                fake_screen_desc.setText(getString(R.string.fake_screen_for));
                fake_screen_desc.setVisibility(View.VISIBLE);
                break;
            case "Waiting screen":

                fs_include.setVisibility(View.VISIBLE);
                fake_close_layout.setVisibility(View.GONE);
                fake_bug_layout.setVisibility(View.GONE);
                fake_wait_layout.setVisibility(View.VISIBLE);
                fake_screen_txt.setText("Waiting screen");
                fake_screen_desc.setText(getString(R.string.fake_screen_time));
                fake_screen_desc.setVisibility(View.VISIBLE);
                break;
            // The inflated preview stays hidden here because it was set GONE above, and the label
            // prompts for a choice.
            default:
                fake_close_layout.setVisibility(View.GONE);
                fake_bug_layout.setVisibility(View.GONE);
                fake_wait_layout.setVisibility(View.GONE);
                fake_screen_txt.setText("Select Fake Screen");
                fake_screen_desc.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Wires the controls; every listener reads or writes the same two preference keys.
     */
    private void actionUI() {
        full_Image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the back key.
                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                finish();
            }
        });
        // Tapping the row sets the switch opposite to the stored flag. setChecked fires the switch
        // listener only when the checked state really changes, and that listener then updates the
        // preference.
        fake_lock_sw_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.getPreference(getApplicationContext(), "is_fake_screen_on", false)) {
                    fake_screen_sw.setChecked(false);
                } else {
                    fake_screen_sw.setChecked(true);
                }
            }
        });
        change_fake_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a type is offered only while the fake screen is enabled; otherwise a
                // toast asks the user to enable it first.
                if (Util.getPreference(getApplicationContext(), "is_fake_screen_on", false)) {

                    // The value -1 leaves no item preselected, which covers an empty or
                    // unrecognised fs_type; for example, a saved Force close gives 1.
                    int checkedItem = -1;
                    switch (Util.getPreference(getApplicationContext(), "fs_type", "")) {
                        case "Virus Warning":
                            checkedItem = 0;break;
                        case "Force close":
                            checkedItem=1;break;
                        case "Waiting screen":
                            checkedItem=2;break;
                    }
                    new AlertDialog.Builder(FakeScreenSettings.this).setTitle("Choose fake screen")
                            .setSingleChoiceItems(fake_screen_list, checkedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // Saves the chosen string (item 2 stores Waiting screen),
                                    // closes the dialog, then updates the preview with the same
                                    // layout rules as the startup restore.
                                    Util.setPreference(getApplicationContext(), "fs_type", fake_screen_list[item]);
                                    dialog.dismiss();
                                    switch (item) {
                                        case 0:
                                            fs_include.setVisibility(View.VISIBLE);
                                            fake_close_layout.setVisibility(View.GONE);
                                            fake_bug_layout.setVisibility(View.VISIBLE);
                                            fake_wait_layout.setVisibility(View.GONE);
                                            fake_screen_txt.setText("Virus Warning");
                                            fake_screen_desc.setText(getString(R.string.fake_screen_vir));
                                            fake_screen_desc.setVisibility(View.VISIBLE);
                                            break;
                                        case 1:
                                            fs_include.setVisibility(View.VISIBLE);
                                            fake_close_layout.setVisibility(View.VISIBLE);
                                            fake_bug_layout.setVisibility(View.GONE);
                                            fake_wait_layout.setVisibility(View.GONE);
                                            fake_screen_txt.setText("Force close");
                                            fake_screen_desc.setText(getString(R.string.fake_screen_for));
                                            fake_screen_desc.setVisibility(View.VISIBLE);
                                            break;
                                        case 2:
                                            fs_include.setVisibility(View.VISIBLE);
                                            fake_close_layout.setVisibility(View.GONE);
                                            fake_bug_layout.setVisibility(View.GONE);
                                            fake_wait_layout.setVisibility(View.VISIBLE);
                                            fake_screen_txt.setText("Waiting screen");
                                            fake_screen_desc.setText(getString(R.string.fake_screen_time));
                                            fake_screen_desc.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }
                            }).create().show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enable fake screen", Toast.LENGTH_LONG).show();
                }
            }
        });
        fake_screen_sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Inverts the stored flag on each change instead of reading the checked argument,
                // so the stored flag and the switch stay in step because the restore in
                // createInstance ran before this listener was attached.
                if (Util.getPreference(getApplicationContext(), "is_fake_screen_on", false)) {
                    Util.setPreference(getApplicationContext(), "is_fake_screen_on", false);
                } else {
                    Util.setPreference(getApplicationContext(), "is_fake_screen_on", true);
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
        // When the pause comes from the display turning off, finishAffinity finishes this activity
        // and those below it in the task with the same affinity, so the app has to be reopened
        // from the start. A pause with the screen on only sets isActive.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            finishAffinity();
        } else {
            isActive = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back starts MainFragment and finishes this screen instead of returning to whatever was
        // below it; if starting it throws, the error is only printed and this activity stays open.
        try {
            startActivity(new Intent(getApplicationContext(), MainFragment.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onpause() {

    }
}
