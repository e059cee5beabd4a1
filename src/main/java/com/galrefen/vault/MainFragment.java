/*
 * Builds a two-page pager, with image folders on page 0 and video folders on page 1, and links it
 * to the tab strip. Common.isVideo is the state shared with GalleryFolder: the add button writes
 * it from the current page before opening the gallery, and onCreate reads it to reopen on that
 * page. Every button starts its screen and finishes this one. Back, and a pause while the display
 * is off, end the task.
 */
package com.galrefen.vault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.galrefen.vault.fragment.FolderImageView;
import com.galrefen.vault.fragment.FolderVideoView;
import com.galrefen.vault.support.Common;

/**
 * Vault home: the locked folders in an Images and a Videos tab, an add button that opens the
 * device gallery for the tab shown, and ways to Settings and the fake screen settings.
 */
public class MainFragment extends AppCompatActivity {

    private ViewPager main_pager;
    private TabLayout main_tabs;
    private Button main_add, main_settings, main_fake_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        createInstance();
        actionUI();
    }

    private void createInstance() {
        main_pager = findViewById(R.id.main_pager);
        main_tabs = findViewById(R.id.main_tabs);
        main_add = findViewById(R.id.main_add);
        main_settings = findViewById(R.id.main_settings);
        main_fake_screen = findViewById(R.id.main_fake_screen);
        main_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gets the video fragment; getCount limits positions to
                // 0 and 1.
                return position == 0 ? new FolderImageView() : new FolderVideoView();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Images" : "Videos";
            }
        });
        // Must come after setAdapter, because the tabs take their titles from getPageTitle.
        main_tabs.setupWithViewPager(main_pager);
        // Back from the gallery shows the tab that was added to.
        main_pager.setCurrentItem(Common.isVideo ? 1 : 0);
    }

    private void actionUI() {
        main_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 means videos, so the Videos tab opens the video gallery and the Images
                // tab opens the image gallery.
                Common.isVideo = main_pager.getCurrentItem() == 1;
                startActivity(new Intent(MainFragment.this, GalleryFolder.class));
                finish();
            }
        });
        main_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainFragment.this, Settings.class));
                finish();
            }
        });
        main_fake_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainFragment.this, FakeScreenSettings.class));
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the task when the display turns off, as the other vault screens do.
        if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            // Runs on every pause but only acts when the display is off, so moving between the
            // app's own screens keeps the task alive.
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the task rather than stepping back through the screens that led here.
        finishAffinity();
    }
}
