/*
 * Gathers app-wide state and small helpers that several screens share: mutable static flags, lists
 * and a DataHolder that one screen sets and another reads, the storage paths of the hidden data
 * folder and database, a byte-size formatter, a connectivity check and an interstitial ad loader.
 * Image bytes come from SecretFile.decrypt, so a null result covers both a missing file and a
 * failed decryption. Nothing here resets the statics, so callers must set and clear them in the
 * order their screens expect.
 */
package com.galrefen.vault.support;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.galrefen.vault.R;
import com.galrefen.vault.bean.DataHolder;
import com.galrefen.vault.bean.ImageBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class Common {

    public static String appName = "My Vault";
    public static String getAppName = "Image & Video Locker";

    public static String img_path = "";
    public static String org_img_path = "";
    public static String folderName = "";
    public static boolean is_resume_needed;
    public static boolean isEmail;
    public static boolean isShare;
    public static boolean isVideo;
    public static boolean isSelect;
    public static boolean is_fake_screen_needed=false;
    public static int img_position = -1;
    public static String package_name = "com.galrefen.vault";
    public static ArrayList<String> imgList = new ArrayList<>();
    public static int add_select_folder_name;
    /**
     * Evaluated once, when Common is first loaded, so the external storage root is read at that
     * moment; DB_PATH sits inside this folder.
     */
    public static final String DATA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appscharavault/";
    public static final String DB_PATH = DATA_PATH + "/vaultdb.db";
    public static boolean is_detail_refresh = false;
    public static ArrayList<ImageBean> selected_img_list = new ArrayList<>();
    public static DataHolder dataHolder;

    public static boolean show_update_popup = false;
    public static boolean check_for_update = true;
    public static boolean is_update_popup_shown = false;


    /**
     * Chooses the unit by comparing against the 1024-based thresholds below. For example, 1536 is
     * not under SPACE_KB but is under SPACE_MB, so 1536 / 1024 = 1.5 gives "1.5 KB". Below a
     * gigabyte the size is cast to int first, dropping fractional bytes, while GB and TB divide
     * the raw double. The formatter keeps at most two decimals and uses default-locale grouping.
     */
    public static String getTotalSize(double size) {
        NumberFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        try {
            if (size < SPACE_KB) {
                return (formatter.format((int) size) + " B");
            } else if (size < SPACE_MB) {
                return (formatter.format(((int) size / SPACE_KB)) + " KB");
            } else if (size < SPACE_GB) {
                return (formatter.format(((int) size / SPACE_MB)) + " MB");
            } else if (size < SPACE_TB) {
                return (formatter.format((size / SPACE_GB)) + " GB");
            } else {
                return (formatter.format((size / SPACE_TB)) + " TB");
            }
        } catch (Exception ex) {
            return ((int) size + " B");
        }
    }

    /**
     * Binary units: each step is 1024 times the one before, so SPACE_GB is 1073741824 bytes.
     */
    public static final double SPACE_KB = 1024;
    public static final double SPACE_MB = 1024 * SPACE_KB;
    public static final double SPACE_GB = 1024 * SPACE_MB;
    public static final double SPACE_TB = 1024 * SPACE_GB;

    public static byte[] getImageByte(String path) {
        byte[] bytes = null;
        try {
            bytes = SecretFile.decrypt(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network getActiveNetworkInfo returns null and this yields false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    public static boolean show_fullscreen_ads = false;

    public static void admob_fullscreen(final Activity activity) {
        // Held only by this request, so no finished screen stays reachable through it.
        final InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs asynchronously and the listener shows the ad once it is ready; each call
        // creates and loads a separate ad.
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
    }
}
