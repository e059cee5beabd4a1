/*
 * Shows a pattern-entry screen that subclasses build on. onCreate may first put up a full-screen
 * decoy dialog, then sets the pattern layout, looks up its views and loads one of two banner ads,
 * chosen by the screen's diagonal size. The stored "fs_type" preference picks the decoy's layout.
 * The decoy blocks the back key and touches outside it, and its buttons finish the activity, while
 * holding a decoy view for longClickDuration dismisses it to reveal the pattern screen. All decoy
 * variants share the isLongPress flag and longPressHandler, which onDestroy clears along with the
 * ads.
 */
package com.galrefen.vault.PatternLock_Library;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrefen.vault.R;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import pl.droidsonroids.gif.GifImageView;

public class BasePatternActivity extends AppCompatActivity {
    /**
     * Used only by postClearPatternRunnable, so it sets how long a drawn pattern stays on screen
     * before being wiped.
     */
    private static final int CLEAR_PATTERN_DELAY_MILLI = 1000;
    protected TextView mMessageText;
    protected PatternView mPatternView;
    protected Toolbar toolbar;
    AdView r_banners, m_banners;
    ImageView pattern_logo;
    AlertDialog fake_alert;
    /**
     * Set on touch-down and cleared on release, so the delayed check dismisses the decoy only when
     * the finger stayed down the whole time.
     */
    private boolean isLongPress = false;
    /**
     * Hold time in milliseconds: a press must last 1500 ms, or 1.5 s, before the decoy closes.
     */
    private int longClickDuration = 1500;
    /**
     * Runs the pending long-press check; a release cancels it, so an earlier press cannot dismiss
     * the decoy.
     */
    private final Handler longPressHandler = new Handler();
    /**
     * Filled by setRealDeviceSizeInPixels just before admob_showads uses them for the diagonal;
     * zero until then.
     */
    int mWidthPixels = 0;
    int mHeightPixels = 0;


    /**
     * The decoy check runs before setContentView, so the dialog can come up while the layout is
     * still being set. initUI must run before admob_showads, which uses the banner and logo views
     * it finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        beforeOnCreate();
        setContentView(R.layout.pl_base_pattern_activity);
        initUI();

        //admob
        admob_showads();
        actionUI();
    }
    private void actionUI() {
        //nothing
    }

    private void beforeOnCreate() {
        // The dialog shows only when Common.is_fake_screen_needed is false and the
        // is_fake_screen_on preference is true. The flag is reset to false either way, so a later
        // onCreate checks the preference again.
        if (!Common.is_fake_screen_needed)
        {
            if (Util.getPreference(this.getApplicationContext(),"is_fake_screen_on",false))
                    show_fake_alert();
        }
        Common.is_fake_screen_needed = false;
    }

    private void initUI()
    {
        mMessageText = (TextView) findViewById(R.id.pl_message_text);
        mPatternView = (PatternView) findViewById(R.id.pl_pattern);
        r_banners = (AdView) findViewById(R.id.r_admob_adview);
        m_banners = (AdView) findViewById(R.id.m_admob_adview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        pattern_logo = (ImageView) findViewById(R.id.pattern_img);
    }

    private void admob_showads() {
        try {
            // Admob
            setRealDeviceSizeInPixels();

            // define screen X and Y in inches
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // xdpi is a float, so the division is not truncated. Example: 1080 px at 420 dpi is
            // about 2.57 in wide, and 1920 px is about 4.57 in high; sqrt(6.61 + 20.90) is about
            // 5.24 in, so the else branch is taken.
            double x = Math.pow(mWidthPixels / dm.xdpi, 2);
            double y = Math.pow(mHeightPixels / dm.ydpi, 2);

            // sqrt of x + y gives diagonal in inches
            double diagInch = Math.sqrt(x + y);
            // Above 5.5 inches m_banners is shown and r_banners hidden; at 5.5 or below it is the
            // reverse, so only one banner loads.
            if (diagInch > 5.5) {
                r_banners.setVisibility(View.GONE);
                m_banners.setVisibility(View.VISIBLE);
                AdRequest adRequest1 = new AdRequest.Builder().build();
                // Both listeners act alike: a loaded ad hides the logo, and a failed one calls
                // no_ads.
                m_banners.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        //when ad loaded
                        pattern_logo.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        no_ads();
                    }
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        super.onAdOpened();
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to return
                        // to the app after tapping on an ad.
                    }
                });
                m_banners.loadAd(adRequest1);

            } else {
                r_banners.setVisibility(View.VISIBLE);
                m_banners.setVisibility(View.GONE);
                // Admob
                AdRequest adRequest = new AdRequest.Builder().build();
                r_banners.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        //when ad loaded
                        pattern_logo.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        no_ads();
                    }
                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        super.onAdOpened();
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Code to be executed when the user has left the app.
                    }
                    @Override
                    public void onAdClosed() {
                        // Code to be executed when when the user is about to return
                        // to the app after tapping on an ad.
                    }
                });
                r_banners.loadAd(adRequest);

            }
        } catch (Exception e) {
            // Any exception while measuring or loading is only logged; the banners keep whatever
            // visibility was set before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Puts the logo back in the banner's place and hides both banners, whichever one failed.
     */
    public void no_ads() {
        pattern_logo.setVisibility(View.VISIBLE);
        r_banners.setVisibility(View.GONE);
        m_banners.setVisibility(View.GONE);

    }


    // Admob
    private void setRealDeviceSizeInPixels() {
        // getMetrics may leave out the system bars; the version checks below replace these values
        // with the full display size where they can.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        mWidthPixels = metrics.widthPixels;
        mHeightPixels = metrics.heightPixels;
        // includes window decorations (statusbar bar/menu bar)
        if (android.os.Build.VERSION.SDK_INT >= 14
                && android.os.Build.VERSION.SDK_INT < 17) {
            // On API 14 to 16 the size comes from getRawWidth and getRawHeight by reflection; if
            // either call fails, the getMetrics values stay.
            try {
                mWidthPixels = (Integer) Display.class
                        .getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class
                        .getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }
        // includes window decorations (statusbar bar/menu bar)
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            // From API 17 getRealSize is used, also by reflection, and a failure again leaves the
            // earlier values.
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(
                        display, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both banners are resumed and paused with the activity, even though only one is visible.
        if (r_banners != null) {
            r_banners.resume();
        }

        if (m_banners != null) {
            m_banners.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (r_banners != null) {
            r_banners.pause();
        }
        if (m_banners != null) {
            m_banners.pause();
        }
    }

    @Override
    public void onDestroy() {
        // A decoy still showing goes with the screen, so its window is not leaked.
        if (fake_alert != null && fake_alert.isShowing()) {
            fake_alert.dismiss();
        }
        // Drops any pending long-press check, so none can run against the dialog after the
        // activity is gone.
        longPressHandler.removeCallbacksAndMessages(null);
        if (m_banners != null) {
            m_banners.destroy();
        }
        if (r_banners != null) {
            r_banners.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds and shows the decoy. The fs_type preference picks one of three layouts, and any other
     * value hides all three.
     */
    public void show_fake_alert() {
        // The fullscreen, no-title theme makes the dialog cover the whole display.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.fake_screen_alert, null);

        RelativeLayout close_layout = (RelativeLayout)convertView.findViewById(R.id.fake_close_layout);
        RelativeLayout bug_layout = (RelativeLayout)convertView.findViewById(R.id.fake_bug_layout);
        RelativeLayout wait_layout = (RelativeLayout)convertView.findViewById(R.id.fake_wait_layout);

        // These attributes change the activity's own window, not the dialog's.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        switch (Util.getPreference(getApplicationContext(),"fs_type","")) {
            case "Virus Warning":

                close_layout.setVisibility(View.GONE);
                bug_layout.setVisibility(View.VISIBLE);
                wait_layout.setVisibility(View.GONE);

                Button bug_OK = (Button) convertView.findViewById(R.id.fake_bug_ok);
                ImageView bug = (ImageView) convertView.findViewById(R.id.fake_bug);
                bug_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing the activity also takes the decoy down through onDestroy.
                        Toast.makeText(getApplicationContext(), "Application stopped", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

                // Returning true consumes every event on the image, so only the hold logic reacts
                // to it.
                bug.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            isLongPress = true;

                            // Each touch-down posts a new check, and each release cancels it.
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    if(isLongPress)
                                        fake_alert.dismiss();
                                }
                            };
                            // Example: press at 0 ms and lift at 1200 ms, and the check is removed
                            // so the decoy stays; hold past 1500 ms and the decoy is dismissed.
                            longPressHandler.postDelayed(r, longClickDuration);
                        }else if(event.getAction() == MotionEvent.ACTION_UP){
                            isLongPress = false;
                            // Passing null removes every pending runnable on this handler, not
                            // only the one from this press.
                            longPressHandler.removeCallbacksAndMessages(null);
                        }
                        return true;
                    }
                });
                break;
            case "Force close":
                close_layout.setVisibility(View.VISIBLE);
                bug_layout.setVisibility(View.GONE);
                wait_layout.setVisibility(View.GONE);

                Button close_OK = (Button) convertView.findViewById(R.id.fake_close);
                Button close_REPORT = (Button) convertView.findViewById(R.id.fake_report);
                close_OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "Reported successfully", Toast.LENGTH_LONG).show();
                        finish();
                    }
                });

                // On this button, a short tap fires the click and closes the activity, while a
                // long hold dismisses the decoy. The touch listener consumes the events, so it
                // performs the click itself on a release.
                close_OK.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            isLongPress = true;

                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    if(isLongPress)
                                        fake_alert.dismiss();
                                }
                            };
                            // After a hold past longClickDuration the dialog is already dismissed,
                            // so the release below skips the click and the activity stays open.
                            longPressHandler.postDelayed(r, longClickDuration);
                        }else if(event.getAction() == MotionEvent.ACTION_UP){
                            isLongPress = false;
                            longPressHandler.removeCallbacksAndMessages(null);
                            // A release while the decoy still shows is a tap, and fires the click.
                            if(fake_alert.isShowing())
                                v.performClick();
                        }
                        return true;
                    }
                });
                // Finishes without a toast, while the close button shows one first.
                close_REPORT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();
                    }
                });
                break;
            case "Waiting screen":
                close_layout.setVisibility(View.GONE);
                bug_layout.setVisibility(View.GONE);
                wait_layout.setVisibility(View.VISIBLE);
                GifImageView wait = (GifImageView)convertView.findViewById(R.id.fake_wait);
                // This layout has no buttons, so apart from the back key, holding the animated
                // image is the only way out.
                wait.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            isLongPress = true;

                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    if(isLongPress)
                                        fake_alert.dismiss();
                                }
                            };
                            longPressHandler.postDelayed(r, longClickDuration);
                        }else if(event.getAction() == MotionEvent.ACTION_UP){
                            isLongPress = false;
                            longPressHandler.removeCallbacksAndMessages(null);
                        }
                        return true;
                    }
                });
                break;
            default:
                close_layout.setVisibility(View.GONE);
                bug_layout.setVisibility(View.GONE);
                wait_layout.setVisibility(View.GONE);
                break;
        }
        alert.setView(convertView);
        fake_alert = alert.create();
        // A transparent window background lets the inflated layout show in place of the dialog's
        // default background.
        fake_alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fake_alert.setCanceledOnTouchOutside(false);
        // With both cancel paths off, only dismiss calls from the hold checks close the dialog,
        // and onDestroy closes it when the activity goes.
        fake_alert.setCancelable(false);
        fake_alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Back finishes the whole activity instead of closing the dialog. Returning true
                // swallows every key, not only back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return true;
            }
        });
        fake_alert.show();
    }
    /**
     * Clear the pattern after 1 second
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            mPatternView.clearPattern();
        }
    };

    /**
     * Removes only this runnable; other callbacks posted on the view stay.
     */
    protected void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(clearPatternRunnable);
    }

    protected void postClearPatternRunnable() {
        // Removing first keeps at most one pending clear, so each call restarts the countdown
        // instead of stacking wipes.
        removeClearPatternRunnable();
        mPatternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }

}
