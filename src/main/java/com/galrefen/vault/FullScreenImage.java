/*
 * Shows the images in Common.selected_img_list full screen in a swipeable ViewPager, starting at
 * the page index passed in the intent, and lets the user rotate, inspect, share, delete or decrypt
 * back the image on screen. Whenever the pager scrolls, the activity copies the current entry's
 * two paths into img_app_path and img_original_path, and every action reads those fields. Most
 * state comes from static fields on Common, set by the screen that opened this one, with intent
 * extras taking priority when present. Delete, unlock, close and back all return to
 * ThumbnailImageView and finish this activity.
 */
package com.galrefen.vault;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrefen.vault.bean.DataHolder;
import com.galrefen.vault.bean.viewItem;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.fab.FloatingActionButton;
import com.galrefen.vault.fab.FloatingActionMenu;
import com.galrefen.vault.photoview.PhotoView;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.SecretFile;
import com.galrefen.vault.support.SlidingImage_Adapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FullScreenImage extends AppCompatActivity {

    /**
     * Path of the vault copy of the current image; it is the decrypt source and its parent folder
     * is deleted on delete or unlock.
     */
    private String img_app_path = "";
    /**
     * Path the image came from; it drives the title, the info dialog, sharing, the database delete
     * and the decrypt target.
     */
    private String img_original_path = "";
    private RelativeLayout parent;
    private FloatingActionButton rot_left, rot_right, img_details;
    private FloatingActionMenu img_menu;
    /**
     * Holds the last applied rotation and always stays one of 0, 90, 180 or 270.
     */
    private int rotate_angle = 0;

    private QueryDB db;
    private SlidingImage_Adapter viewadapter;
    private ViewPager mPager;

    byte[] image;
    private TextView title;
    /**
     * Start page from the intent; it is not updated when the user swipes.
     */
    private int pos;
    private BottomNavigationView bottomNavigationView;
    private ImageView btnClose;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.layout_fullscreen_image);
        // Must run first because admob_showads, actionUI and firstLoad all use the views it looks
        // up.
        initUI();
        admob_showads();
        actionUI();
        firstLoad();
    }

    private void firstLoad() {
        Intent i = getIntent();
        // Intent extras win over the Common fallbacks, so callers can open a given image without
        // touching shared state.
        if (getIntent().getStringExtra("img_app_path") != null) {
            img_app_path = i.getExtras().getString("img_app_path");
        } else {
            img_app_path = Common.img_path;
        }

        if (getIntent().getStringExtra("img_original_path") != null) {
            img_original_path = i.getExtras().getString("img_original_path");
        } else {
            img_original_path = Common.org_img_path;
        }
        pos = getIntent().getIntExtra("pos", 0);
        // Sets the title from the starting path before any page event; for example "/x/cat.png"
        // shows "cat".
        title.setText(getTitleName(img_original_path));
        db = new QueryDB();

        DataHolder dh = Common.dataHolder;
        image = dh.getData();

        mPager = (ViewPager) findViewById(R.id.pager);
        // Page positions index straight into Common.selected_img_list, the same list the listeners
        // below read from.
        viewadapter = new SlidingImage_Adapter(getApplicationContext(), Common.selected_img_list);
        mPager.setAdapter(viewadapter);
        mPager.setCurrentItem(pos);
        mPager.setOffscreenPageLimit(-1);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Called repeatedly during a drag with the leftmost visible page, so the paths
                // follow the swipe; a null field in the entry falls back to the Common value.
                if (Common.selected_img_list.get(position).getOriginal_src_path() != null) {
                    img_original_path = Common.selected_img_list.get(position).getOriginal_src_path();
                } else {
                    img_original_path = Common.org_img_path;
                }
                if (Common.selected_img_list.get(position).getImgID() != null) {
                    img_app_path = Common.selected_img_list.get(position).getImgID();
                } else {
                    img_app_path = Common.img_path;
                }

                title.setText(getTitleName(img_original_path));
                // Clears the rotation on every scroll, so the next page starts upright.
                rotate_angle = 0;
                rotate(0);
            }

            @Override
            public void onPageSelected(int position) {
                // Sets a flag so the zoom reset below runs once the scroll settles, not on every
                // idle state.
                pageChanged = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. Each child is cast to FrameLayout and
                // must hold a PhotoView with id imgDisplay, so every loaded page returns to scale
                // 1 after a page change.
                if (state == 0 && pageChanged) {
                    for (int i = 0; i < mPager.getChildCount(); i++) {
                        FrameLayout insideFram = (FrameLayout) mPager.getChildAt(i);
                        PhotoView ph = (PhotoView) insideFram.findViewById(R.id.imgDisplay);
                        ph.setScale(1);
                    }
                    pageChanged = false;
                }
            }
        });
    }

    /**
     * Only binds views. The listeners are attached later in actionUI.
     */
    public void initUI() {
        rot_left = findViewById(R.id.details_menu_left);
        rot_right = findViewById(R.id.details_menu_right);
        img_details = findViewById(R.id.details_menu_det);
        img_menu = findViewById(R.id.details_menu);
        parent = findViewById(R.id.full_screen_parent);
        btnClose = findViewById(R.id.full_Image_back);
        title = findViewById(R.id.toolbar_title);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        mAdView = findViewById(R.id.admob_adview);
    }

    /**
     * Each call returns a new listener, but all of them share the activity fields. Every action
     * hides the three sub-buttons, puts the edit icon back on the menu button and closes the menu.
     */
    private View.OnClickListener onButtonClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == rot_left) {
                    // Adds 90 degrees and wraps at 270, giving 0 → 90 → 180 → 270 → 0.
                    if (rotate_angle == 270) {
                        rotate_angle = 0;
                        rotate(0);
                    } else {
                        rotate_angle = rotate_angle + 90;
                        rotate(rotate_angle);
                    }
                    floatbuttonToggle(View.GONE);
                    FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit, null));
                } else if (view == rot_right) {
                    // Takes away 90 degrees, with 0 treated as 360, giving 0 → 270 → 180 → 90 → 0.
                    if (rotate_angle == 0) {
                        rotate_angle = 360;
                        rotate_angle = rotate_angle - 90;
                        rotate(rotate_angle);
                    } else {
                        rotate_angle = rotate_angle - 90;
                        rotate(rotate_angle);
                    }
                    floatbuttonToggle(View.GONE);
                    FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit, null));
                } else if (view == img_details) {
                    show_info();
                    floatbuttonToggle(View.GONE);
                    FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit, null));
                }

                img_menu.close(true);
            }
        };
    }

    /**
     * Builds the info dialog for the page currently shown. Only the width and height are decoded
     * from its vault bytes; bytes that cannot be read or decoded show "Unknown".
     */
    public void show_info() {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;

        byte[] data = Common.getImageByte(Common.selected_img_list.get(mPager.getCurrentItem()).getImgID());
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, option);
        }
        viewItem item = new viewItem();

        // Turns "%20" back into spaces so File finds the real name on disk.
        Uri uri = Uri.parse(img_original_path.replaceAll("%20", " "));
        File file = new File(uri.getPath());
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(FullScreenImage.this);
        View mView = getLayoutInflater().inflate(R.layout.img_info_alert, null);
        Button btnOk = mView.findViewById(R.id.alert_ok);
        mBuilder.setView(mView);
        String dateString = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa").format(file.lastModified()).toString();
        ArrayList<viewItem> files = new ArrayList<>();
        item = new viewItem();
        item.setTitle("Title:  ");
        item.setValue(file.getName());
        files.add(item);

        item = new viewItem();
        item.setTitle("Date:  ");
        // Date and size come from the list entry's stored strings, not from the File on disk.
        item.setValue(Common.selected_img_list.get(mPager.getCurrentItem()).getFileModified());
        files.add(item);


        item = new viewItem();
        item.setTitle("size:  ");
        item.setValue(Common.selected_img_list.get(mPager.getCurrentItem()).getFileSize());
        files.add(item);

        item = new viewItem();
        item.setTitle("Resolution:  ");
        item.setValue(option.outWidth > 0 ? option.outWidth + " X " + option.outHeight : "Unknown");
        files.add(item);

        item = new viewItem();
        item.setTitle("Format:  ");
        // Everything after the last dot counts as the format, so "a.b.jpg" gives "jpg",
        // "photo.jpg" gives "jpg", and a name with no dot gives "Unknown".
        String ext = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()) : "Unknown";
        item.setValue(ext);
        files.add(item);

        final AlertDialog alertDialog = mBuilder.create();
        // The transparent window background lets the custom layout's own shape show around the
        // dialog.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        // The adapter is attached after show(); the list is part of mView, which was inflated
        // before the dialog was built.
        ListView list = mView.findViewById(R.id.alert_info_list);
        AppDetailsAdapter adapter = new AppDetailsAdapter(files);
        list.setAdapter(adapter);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }

        });
    }

    private void actionUI() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close always goes to ThumbnailImageView instead of just finishing.
                startActivity(new Intent(FullScreenImage.this, ThumbnailImageView.class));
                FullScreenImage.this.finish();
            }
        });
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        final AlertDialog dialog = AskOption();
                        dialog.show();
                        // The buttons only exist after show(), so the colours have to be set after
                        // the dialog is displayed.
                        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        okButton.setTextColor(Color.parseColor("#4385f5"));
                        okButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        cancelButton.setTextColor(Color.parseColor("#4385f5"));
                        cancelButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        // Stores the start index in shared state before the user answers the
                        // delete prompt.
                        Common.img_position = pos;
                        break;
                    case R.id.action_share:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + img_original_path));
                        startActivity(Intent.createChooser(share, "Share image"));
                        break;
                    case R.id.action_unlock:
                        if (img_app_path != null) {
                            try {
                                // Decrypts the vault copy back to the folder and name of the
                                // original path. The cleanup only runs if decrypt returns true.
                                if (SecretFile.decrypt(img_app_path, getFolderName(img_original_path), getFileName(img_original_path))) {
                                    db.deleteImage(FullScreenImage.this, img_original_path);
                                    // Asks the media scanner to index the restored file so it
                                    // appears in other apps; the completion callback does nothing.
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            new String[]{img_original_path}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                    File dir = new File(getFolderName(img_app_path));
                                    // Deletes every file in the vault copy's folder and then the
                                    // folder itself. If the folder is missing, listFiles returns
                                    // null and the loop throws, and the catch below logs it.
                                    for (File f : dir.listFiles()) {
                                        f.delete();
                                    }
                                    dir.delete();
                                    Common.img_position = pos;
                                    startActivity(new Intent(FullScreenImage.this, ThumbnailImageView.class));
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
                // Returning false means the tapped bottom item is not shown as selected.
                return false;
            }
        });

        img_menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                // While open, the menu fills the parent so a tap anywhere reaches img_menu's click
                // listener and closes it. When closed, it shrinks back to wrap_content.
                if (opened) {
                    floatbuttonToggle(View.VISIBLE);
                    RelativeLayout.LayoutParams menulp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    img_menu.setLayoutParams(menulp);
                    try {
                        // The icon swap and the Common.is_detail_refresh flag run 100 ms later on
                        // the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Common.is_detail_refresh = true;
                                FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_close, null));
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    floatbuttonToggle(View.GONE);
                    RelativeLayout.LayoutParams menulp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Common.is_detail_refresh = true;
                                FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit, null));
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    img_menu.setLayoutParams(menulp);
                }
            }
        });

        rot_right.setOnClickListener(onButtonClick());
        rot_left.setOnClickListener(onButtonClick());
        img_details.setOnClickListener(onButtonClick());
        // Any tap on the expanded menu area closes the menu.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_menu.isOpened()) {
                    img_menu.close(true);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button follows the same path as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set in onPageSelected and cleared once the zoom reset has run at idle.
     */
    boolean pageChanged = false;

    public void floatbuttonToggle(int isVisible) {
        rot_left.setVisibility(isVisible);
        rot_right.setVisibility(isVisible);
        img_details.setVisibility(isVisible);
    }

    /**
     * A zero-length animation with fillAfter keeps the whole pager drawn at the angle, measured
     * from 0 around its centre. The image bytes are not rotated.
     */
    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);
        mPager.startAnimation(rotateAnim);
    }

    private String getFileName(String path) {
        try {
            // With no slash, lastIndexOf gives -1 and the whole string comes back; only a null
            // path reaches the catch.
            return path.substring(path.lastIndexOf("/") + 1);
        } catch (Exception e) {
            return "";
        }

    }

    private String getFolderName(String path) {
        try {
            // "/a/b/c.jpg" gives "/a/b". With no slash, substring(0, -1) throws and the result is
            // "".
            return path.substring(0, path.lastIndexOf("/"));
        } catch (Exception e) {
            return "";
        }
    }

    private String getTitleName(String path) {
        try {
            String title = path.substring(path.lastIndexOf("/") + 1);
            // Takes the name after the last slash and cuts it at the last dot, so "/a/b.c.png"
            // gives "b.c". A name with no dot throws and comes back as "".
            return title.substring(0, title.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds the delete confirmation without showing it; the caller shows it and then styles its
     * buttons.
     */
    private AlertDialog AskOption() {
        return new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.delete) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#BF000000'>" + getString(R.string.do_u_want_to_delete) + "</font>"))

                .setPositiveButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.delete) + "</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (img_app_path != null) {
                                    try {
                                        // Removes the database record first, then the vault
                                        // folder. An exception part-way leaves the later steps
                                        // undone and keeps the activity open.
                                        db.deleteImage(FullScreenImage.this, img_original_path);
                                        File dir = new File(getFolderName(img_app_path));
                                        for (File f : dir.listFiles()) {
                                            f.delete();
                                        }
                                        dir.delete();
                                        startActivity(new Intent(FullScreenImage.this, ThumbnailImageView.class));
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Still dismisses the dialog when the delete failed or
                                // img_app_path was null.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.cancel) + "</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                            }
                        })
                .create();

    }

    /**
     * Lists title/value pairs for the info dialog. getView reads from data by position directly,
     * without going through getItem or getItemId.
     */
    public class AppDetailsAdapter extends BaseAdapter {

        ArrayList<viewItem> data;

        public AppDetailsAdapter(ArrayList<viewItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call and convertView is never reused, which is fine
            // for the five fixed rows.
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.info_adapter, null);
            TextView item1 = v.findViewById(R.id.item1);
            TextView item2 = v.findViewById(R.id.item2);
            viewItem c = data.get(position);
            item1.setText(c.getTitle());
            item2.setText(c.getValue());
            return v;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Close the app when the screen is off.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Runs on every pause, so locking the screen ends the whole task and not just this
        // activity.
        if (!pm.isScreenOn()) {
            finishAffinity();
        }

        // Pause the AdView.
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the thumbnail screen is still
        // started before finish.
        super.onBackPressed();
        startActivity(new Intent(FullScreenImage.this, ThumbnailImageView.class));
        finish();
    }

    static final int NONE = 0;

    /**
     * Called from onCreate after initUI, so mAdView is already bound. Any exception while setting
     * up the ad is only logged, and the activity carries on.
     */
    private void admob_showads() {
        try {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Apart from the call in onAdLoaded and onAdOpened's super call, the callbacks do
            // nothing, so a failed load leaves the ad view visible but empty.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    mAdView.isShown();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {

                }
            });
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
