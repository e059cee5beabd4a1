package com.galrefen.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.Manifest;

import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.fragment.FolderImageView;
import com.galrefen.vault.fragment.FolderVideoView;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Jobs 7-13, 17 and 18: vault home, gallery import, locked images and videos, settings, relock. */
public class VaultTest extends VaultTestBase {

    /**
     * Locks every file of the gallery's first folder, from the tab of MainFragment through
     * GalleryFolder and PhotosActivity; returns that folder's label in the gallery.
     */
    private String lockFromGallery(boolean videos) throws InterruptedException {
        MainFragment home = start(MainFragment.class);
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(videos ? 1 : 0);
        click(home.findViewById(R.id.main_add));
        assertEquals(videos, Common.isVideo);
        GalleryFolder gallery = follow(GalleryFolder.class);
        GridView folders = gallery.findViewById(R.id.gv_folder);
        String label = ((TextView) folders.getChildAt(0).findViewById(R.id.imgage_folder_name)).getText().toString();
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        PhotosActivity photos = follow(PhotosActivity.class);
        tapBottom(photos, R.id.action_select_all);
        tapBottom(photos, R.id.action_lock);
        waitFor(photos::isFinishing);
        assertStarted(MainFragment.class);
        return label;
    }

    private List<FileBean> rows(String type, String folder) {
        return new QueryDB().getImageDetails(app, type, folder, "1");
    }

    private static void select(GridView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.image_folder_cardView).performLongClick();
        idle();
    }

    /** Confirms the dialog shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Opens the first folder tile of the vault's tab. */
    private RecyclerView tiles(Class<? extends Fragment> tab) {
        MainFragment home = start(MainFragment.class);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.image_folder_recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private ThumbnailImageView openImages() {
        click(tiles(FolderImageView.class).getChildAt(0).findViewById(R.id.img_folder));
        return follow(ThumbnailImageView.class);
    }

    @Test
    public void imagesLockedFromTheGalleryShowInTheVault() throws Exception {
        File cat = media("Pictures/cat.png", png(40, 30, 0xFFFF0000));
        File dog = media("Pictures/dog.png", png(20, 20, 0xFF0000FF));
        media("Movies/clip.mp4", new byte[]{0, 0, 0, 24});
        assertEquals("Pictures (2)", lockFromGallery(false));
        assertFalse(cat.exists());
        assertFalse(dog.exists());
        start(GalleryFolder.class);
        assertTrue(GalleryFolder.al_images.isEmpty());
        List<FileBean> locked = rows("Image", "Pictures");
        assertEquals(2, locked.size());
        assertEquals(cat.getPath(), locked.get(0).getOrg_img_file_url());
        assertTrue(new File(locked.get(0).getApp_file_url()).exists());

        MainFragment home = start(MainFragment.class);
        RecyclerView tiles = home.findViewById(R.id.image_folder_recycler_view);
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertEquals("Pictures", ((TextView) tiles.getChildAt(0).findViewById(R.id.imgage_folder_name)).getText().toString());
        click(home.findViewById(R.id.main_settings));
        assertStarted(Settings.class);
        click(home.findViewById(R.id.main_fake_screen));
        assertStarted(FakeScreenSettings.class);
        click(tiles.getChildAt(0).findViewById(R.id.img_folder));
        ThumbnailImageView grid = follow(ThumbnailImageView.class);
        assertEquals(2, ((GridView) grid.findViewById(R.id.gv_folder)).getAdapter().getCount());
    }

    @Test
    public void lockedImagesUnlockToTheirPathAndDelete() throws Exception {
        byte[] first = png(40, 30, 0xFFFF0000);
        File a = media("Pictures/a.png", first);
        File b = media("Pictures/b.png", png(30, 30, 0xFF00FF00));
        media("Pictures/c.png", png(30, 30, 0xFF0000FF));
        lockFromGallery(false);
        ThumbnailImageView grid = openImages();
        GridView cells = grid.findViewById(R.id.gv_folder);
        select(cells, 0);
        tapBottom(grid, R.id.action_unlock);
        confirm();
        assertArrayEquals(first, Files.readAllBytes(a.toPath()));
        assertEquals(2, rows("Image", "Pictures").size());
        assertEquals(2, cells.getAdapter().getCount());

        String vaultCopy = rows("Image", "Pictures").get(0).getApp_file_url();
        select(cells, 0);
        tapBottom(grid, R.id.action_delete);
        confirm();
        assertEquals(1, rows("Image", "Pictures").size());
        assertFalse(new File(vaultCopy).exists());
        assertFalse(b.exists());
        // A selection made after a delete is the one the next delete acts on.
        select(cells, 0);
        tapBottom(grid, R.id.action_delete);
        confirm();
        assertEquals(0, rows("Image", "Pictures").size());
        assertTrue(grid.isFinishing());
        assertStarted(MainFragment.class);
    }

    @Test
    public void emptySelectionsAreRefused() throws Exception {
        File picture = media("Pictures/a.png", png(10, 10, 0xFF000000));
        start(GalleryFolder.class);
        PhotosActivity photos = start(PhotosActivity.class, new Intent(app, PhotosActivity.class).putExtra("value", 0));
        tapBottom(photos, R.id.action_lock);
        assertEquals(photos.getString(R.string.lock_empty_select), alertMessage());
        assertTrue(picture.exists());

        lockFromGallery(false);
        ThumbnailImageView grid = openImages();
        tapBottom(grid, R.id.action_unlock);
        assertEquals(grid.getString(R.string.unlock_empty_select), alertMessage());
        tapBottom(grid, R.id.action_delete);
        assertEquals(grid.getString(R.string.delete_empty_select), alertMessage());
        assertEquals(1, rows("Image", "Pictures").size());
    }

    @Test
    public void fullScreenImageSwipesRotatesInformsSharesDeletesAndUnlocks() throws Exception {
        media("Pictures/cat.png", png(40, 30, 0xFFFF0000));
        byte[] dogBytes = png(20, 24, 0xFF0000FF);
        File dog = media("Pictures/dog.png", dogBytes);
        lockFromGallery(false);
        ThumbnailImageView grid = openImages();
        click(((GridView) grid.findViewById(R.id.gv_folder)).getChildAt(0).findViewById(R.id.image_folder_cardView));
        FullScreenImage full = follow(FullScreenImage.class);
        TextView title = full.findViewById(R.id.toolbar_title);
        assertEquals("cat", title.getText().toString());
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        assertEquals("dog", title.getText().toString());
        pager.setCurrentItem(0, false);

        click(full.findViewById(R.id.details_menu_left));
        assertNotNull(pager.getAnimation());
        click(full.findViewById(R.id.details_menu_det));
        ListView info = ShadowDialog.getLatestDialog().findViewById(R.id.alert_info_list);
        View resolution = info.getAdapter().getView(3, null, info);
        assertEquals("40 X 30", ((TextView) resolution.findViewById(R.id.item2)).getText().toString());

        tapBottom(full, R.id.action_share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        tapBottom(full, R.id.action_delete);
        confirm();
        assertEquals(1, rows("Image", "Pictures").size());
        assertTrue(full.isFinishing());

        grid = follow(ThumbnailImageView.class);
        click(((GridView) grid.findViewById(R.id.gv_folder)).getChildAt(0).findViewById(R.id.image_folder_cardView));
        full = follow(FullScreenImage.class);
        tapBottom(full, R.id.action_unlock);
        assertArrayEquals(dogBytes, Files.readAllBytes(dog.toPath()));
        assertEquals(0, rows("Image", "Pictures").size());
    }

    @Test
    public void videosAreLockedPlayedDeletedAndUnlocked() throws Exception {
        File clip = media("Movies/clip.mp4", new byte[]{0, 0, 0, 24, 1});
        byte[] tripBytes = {0, 0, 0, 24, 2, 3};
        File trip = media("Movies/trip.mp4", tripBytes);
        media("Pictures/a.png", png(10, 10, 0xFF000000));
        assertEquals("Movies (2)", lockFromGallery(true));
        assertFalse(clip.exists());
        assertEquals(2, rows("Video", "Movies").size());

        RecyclerView tiles = tiles(FolderVideoView.class);
        assertEquals(1, tiles.getAdapter().getItemCount());
        click(tiles.getChildAt(0).findViewById(R.id.img_folder));
        ThumbnailVideoView grid = follow(ThumbnailVideoView.class);
        GridView cells = grid.findViewById(R.id.gv_folder);
        assertEquals(2, cells.getAdapter().getCount());

        click(cells.getChildAt(0).findViewById(R.id.image_folder_cardView));
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());

        select(cells, 0);
        tapBottom(grid, R.id.action_delete);
        confirm();
        assertEquals(1, rows("Video", "Movies").size());
        assertFalse(clip.exists());
        tapBottom(grid, R.id.action_select_all);
        tapBottom(grid, R.id.action_unlock);
        confirm();
        assertArrayEquals(tripBytes, Files.readAllBytes(trip.toPath()));
        assertEquals(0, rows("Video", "Movies").size());
        assertStarted(MainFragment.class);
    }

    @Test
    public void imageOpenedFromAnotherAppIsLockedOrDeleted() throws Exception {
        File photo = media("Download/view.png", png(16, 12, 0xFF00FF00));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/png");
        assertEquals(FullImageIntent.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        FullImageIntent shown = start(FullImageIntent.class, view.setClass(app, FullImageIntent.class));
        assertEquals("view", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
        click(shown.findViewById(R.id.details_menu_det));
        ListView info = ShadowDialog.getLatestDialog().findViewById(R.id.alert_info_list);
        assertEquals("16 X 12", ((TextView) info.getAdapter().getView(3, null, info).findViewById(R.id.item2)).getText().toString());
        tapBottom(shown, R.id.action_lock);
        waitFor(shown::isFinishing);
        assertFalse(photo.exists());
        assertEquals(photo.getPath(), rows("Image", "Download").get(0).getOrg_img_file_url());
        assertStarted(MainFragment.class);

        File gone = media("Download/gone.png", png(8, 8, 0xFF000000));
        File kept = media("Download/kept.png", png(8, 8, 0xFF000000));
        FullImageIntent other = start(FullImageIntent.class, new Intent(app, FullImageIntent.class).setData(Uri.fromFile(gone)));
        tapBottom(other, R.id.action_delete);
        confirm();
        assertFalse(gone.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void settingsSwitchesPersistAndRowsOpenTheirScreens() {
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        Settings settings = start(Settings.class);
        click(settings.findViewById(R.id.settings_vibrate));
        click(settings.findViewById(R.id.settings_StealthMode_switch));
        Switch fingerprint = settings.findViewById(R.id.settings_fingerprint_switch);
        click(fingerprint);
        assertEquals(settings.getString(R.string.no_finger_print_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        click(fingerprint);
        assertEquals(settings.getString(R.string.atleast_one_finger_print_required), ShadowToast.getTextOfLatestToast());
        assertFalse(fingerprint.isChecked());
        sensor.setDefaultFingerprints(1);
        click(fingerprint);
        assertTrue(Util.getPreference(app, "is_fingerPrint", false));

        Settings again = start(Settings.class);
        assertTrue(((Switch) again.findViewById(R.id.settings_vibrate)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.settings_StealthMode_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.settings_fingerprint_switch)).isChecked());
        click(again.findViewById(R.id.settings_recover_emailid));
        assertStarted(BreakInAlert.class);
        click(again.findViewById(R.id.full_Image_back));
        assertStarted(MainFragment.class);
    }

    @Test
    public void aboutShowsNameAndVersionAndReturnsToSettings() {
        Settings settings = start(Settings.class);
        click(settings.findViewById(R.id.settings_contactus));
        About_us about = follow(About_us.class);
        assertEquals(Common.getAppName, ((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about.findViewById(R.id.full_Image_back));
        assertStarted(Settings.class);
    }

    @Test
    public void vaultScreensCloseInTheBackgroundOrWithTheDisplayOff() {
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
        ActivityController<Lockscreen> lock = Robolectric.buildActivity(Lockscreen.class).setup();
        settings.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(settings.get().isFinishing());
        lock.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(lock.get().isFinishing());

        Common.is_resume_needed = true;
        ActivityController<Settings> player = Robolectric.buildActivity(Settings.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.get().isFinishing());

        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        ActivityController<MainFragment> home = Robolectric.buildActivity(MainFragment.class).setup().pause();
        assertTrue(home.get().isFinishing());
    }
}
