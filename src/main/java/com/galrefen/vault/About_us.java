/*
 * Shows the app's name and installed version, and sends the user to Settings from both the toolbar
 * arrow and the system back key. The version is read once in onCreate from the package manager's
 * record of this package.
 */
package com.galrefen.vault;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.vault.support.Common;

/**
 * About screen, from Settings' contact row: the app's name and version.
 */
public class About_us extends AppCompatActivity {

    private ImageView full_Image_back;
    private TextView about_app_name, about_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        full_Image_back = findViewById(R.id.full_Image_back);
        about_app_name = findViewById(R.id.about_app_name);
        about_version = findViewById(R.id.about_version);
        about_app_name.setText(Common.getAppName);
        try {
            // Looks up this app's own package, so the not-found branch only logs and the version
            // label is left as the layout set it.
            about_version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        full_Image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reopens Settings and finishes this screen without calling super, so it never
        // returns to whatever screen was below.
        startActivity(new Intent(getApplicationContext(), Settings.class));
        finish();
    }
}
