/*
 * Drives the vault's screens under Robolectric: media files are created, locked from the gallery
 * or through picker results, then viewed, unlocked, deleted or shared, and settings are toggled,
 * with each outcome checked on disk, in QueryDB's table and in the activity started next.
 * lockFromGallery is the shared path that fills the vault for most tests. rows and row read the
 * table back, tab, tiles and openImages reach the tabs of the vault home, and select, confirm and
 * alertMessage drive selection and dialogs. Static state in Common, GalleryFolder and the
 * fingerprint preference is asserted or set directly, so each test depends on what earlier steps
 * left there.
 */
package com.galrefen.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.Manifest;

import com.galrefen.vault.adapter.ImageAdapter;
import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.fragment.FolderImageView;
import com.galrefen.vault.fragment.FolderVideoView;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.SecretFile;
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
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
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
        // The label is read before the click and includes the folder's count, for example
        // "Pictures (2)" for two pictures, which callers assert.
        String label = ((TextView) folders.getChildAt(0).findViewById(R.id.imgage_folder_name)).getText().toString();
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        PhotosActivity photos = follow(PhotosActivity.class);
        tapBottom(photos, R.id.action_select_all);
        tapBottom(photos, R.id.action_lock);
        // Locking finishes the screen only once its work is done, so waiting for isFinishing keeps
        // the caller from reading the table or the disk too early.
        waitFor(photos::isFinishing);
        assertStarted(MainFragment.class);
        return label;
    }

    private List<FileBean> rows(String type, String folder) {
        // Only rows marked active ("1") of the given type and folder are returned, which is what
        // the vault lists show.
        return new QueryDB().getImageDetails(app, type, folder, "1");
    }

    private static void select(GridView grid, int position) {
        // Selection starts with a long press on the cell's card view; the idle after it lets
        // posted work update the selection before the next step reads it.
        grid.getChildAt(position).findViewById(R.id.image_folder_cardView).performLongClick();
        idle();
    }

    /** Confirms the dialog shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Called after the click so the caller's assertions run after the button's work on the
        // main looper.
        idle();
    }

    private static String alertMessage() {
        // Used to check which refusal message was shown when an action is tapped with nothing
        // selected.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The vault home's tab of the given kind. */
    private <T extends Fragment> T tab(Class<T> kind) {
        // Each call starts a fresh MainFragment, so two calls return tabs of two different home
        // instances; the first fragment of the requested class is returned.
        MainFragment home = start(MainFragment.class);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return kind.cast(fragment);
            }
        }
        // Reached when the home holds no fragment of that class, failing the test with the missing
        // kind named.
        throw new AssertionError("no tab " + kind);
    }

    /** The folder tiles of the vault's tab. */
    private RecyclerView tiles(Class<? extends Fragment> kind) {
        // getView is only non-null after the tab's view was created, which the start in tab is
        // relied on to have done.
        return tab(kind).getView().findViewById(R.id.image_folder_recycler_view);
    }

    /** The row locked from the given original. */
    private FileBean row(String type, File original) {
        // Looks only in the folder named by the original's parent and matches the full original
        // path, so files sharing a name stem, like a.png and a.jpg, are told apart.
        for (FileBean bean : rows(type, original.getParentFile().getName())) {
            if (bean.getOrg_img_file_url().equals(original.getPath())) {
                return bean;
            }
        }
        throw new AssertionError("not locked: " + original);
    }

    private static boolean selected(GridView grid, int position) {
        // The adapter's ImageBean enable flag is the grid's selection state for that cell.
        return ((ImageBean) grid.getAdapter().getItem(position)).getEnable();
    }

    private ThumbnailImageView openImages() {
        // Opens the first folder tile of the images tab on a fresh home and returns the grid
        // screen that follows.
        click(tiles(FolderImageView.class).getChildAt(0).findViewById(R.id.img_folder));
        return follow(ThumbnailImageView.class);
    }

    @Test
    public void imagesLockedFromTheGalleryShowInTheVault() throws Exception {
        File cat = media("Pictures/cat.png", png(40, 30, 0xFFFF0000));
        File dog = media("Pictures/dog.png", png(20, 20, 0xFF0000FF));
        // A video is added so the image gallery's label can be checked to count only images: two
        // pictures give "Pictures (2)".
        media("Movies/clip.mp4", new byte[]{0, 0, 0, 24});
        assertEquals("Pictures (2)", lockFromGallery(false));
        // Locking removes the originals from their folder.
        assertFalse(cat.exists());
        assertFalse(dog.exists());
        start(GalleryFolder.class);
        // A reopened gallery lists no images, since both were moved into the vault.
        assertTrue(GalleryFolder.al_images.isEmpty());
        List<FileBean> locked = rows("Image", "Pictures");
        assertEquals(2, locked.size());
        // Rows come back with cat first; its vault copy must exist at the row's app path.
        assertEquals(cat.getPath(), locked.get(0).getOrg_img_file_url());
        assertTrue(new File(locked.get(0).getApp_file_url()).exists());

        MainFragment home = start(MainFragment.class);
        RecyclerView tiles = home.findViewById(R.id.image_folder_recycler_view);
        // One tile per locked folder, here only Pictures.
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertEquals("Pictures", ((TextView) tiles.getChildAt(0).findViewById(R.id.imgage_folder_name)).getText().toString());
        click(home.findViewById(R.id.main_settings));
        assertStarted(Settings.class);
        click(home.findViewById(R.id.main_fake_screen));
        assertStarted(FakeScreenSettings.class);
        click(tiles.getChildAt(0).findViewById(R.id.img_folder));
        ThumbnailImageView grid = follow(ThumbnailImageView.class);
        // The tile opens a grid holding both locked images of that folder.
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
        // A long press starts a new selection: what was picked before it is let go.
        select(cells, 1);
        select(cells, 0);
        assertFalse(selected(cells, 1));
        // With only a selected, unlock restores a's bytes to its old path and leaves b and c
        // locked: three rows minus one gives two.
        tapBottom(grid, R.id.action_unlock);
        confirm();
        assertArrayEquals(first, Files.readAllBytes(a.toPath()));
        assertEquals(2, rows("Image", "Pictures").size());
        assertEquals(2, cells.getAdapter().getCount());

        // After the unlock the first row is b's, so this path is the vault copy the following
        // delete must remove.
        String vaultCopy = rows("Image", "Pictures").get(0).getApp_file_url();
        select(cells, 0);
        tapBottom(grid, R.id.action_delete);
        confirm();
        assertEquals(1, rows("Image", "Pictures").size());
        assertFalse(new File(vaultCopy).exists());
        // Delete removes the vault copy without writing the original back.
        assertFalse(b.exists());
        // A selection made after a delete is the one the next delete acts on.
        select(cells, 0);
        tapBottom(grid, R.id.action_delete);
        confirm();
        assertEquals(0, rows("Image", "Pictures").size());
        // Deleting the last locked image of the folder closes the grid and returns to the vault
        // home.
        assertTrue(grid.isFinishing());
        assertStarted(MainFragment.class);
    }

    @Test
    public void imagesSharingANameKeepVaultCopiesOfTheirOwn() throws Exception {
        byte[] pngBytes = png(10, 10, 0xFFFF0000);
        byte[] jpgBytes = png(12, 12, 0xFF00FF00);
        File png = media("Pictures/a.png", pngBytes);
        File jpg = media("Pictures/a.jpg", jpgBytes);
        lockFromGallery(false);
        // Both files are named a, so the vault copies must get distinct paths or one would
        // overwrite the other.
        assertNotEquals(row("Image", png).getApp_file_url(), row("Image", jpg).getApp_file_url());
        ThumbnailImageView grid = openImages();
        tapBottom(grid, R.id.action_select_all);
        tapBottom(grid, R.id.action_unlock);
        confirm();
        // Unlocking all restores each file to its own extension's path with its own bytes.
        assertArrayEquals(pngBytes, Files.readAllBytes(png.toPath()));
        assertArrayEquals(jpgBytes, Files.readAllBytes(jpg.toPath()));
    }

    private static Intent picked(Uri base, int... ids) {
        // The first id goes into the data URI; with more ids, all of them, the first included,
        // also go into ClipData. For example, ids 0 and 1 give data base/0 and clip items base/0
        // and base/1, while a single id gives data only, exercising the one-file path.
        Intent result = new Intent().setData(ContentUris.withAppendedId(base, ids[0]));
        if (ids.length > 1) {
            ClipData clip = ClipData.newRawUri("picked", result.getData());
            for (int i = 1; i < ids.length; i++) {
                clip.addItem(new ClipData.Item(ContentUris.withAppendedId(base, ids[i])));
            }
            result.setClipData(clip);
        }
        return result;
    }

    @Test
    public void imagesPickedInTheImagesTabAreLockedSeveralOrOneAtATime() throws Exception {
        byte[] pngBytes = png(8, 8, 0xFF00FF00);
        byte[] jpgBytes = png(9, 9, 0xFF0000FF);
        File png = media("Download/b.png", pngBytes);
        File jpg = media("Download/b.jpg", jpgBytes);
        FolderImageView tab = tab(FolderImageView.class);
        // The assertions expect ids 0 and 1 to be the two Download files; the lock runs
        // asynchronously, hence the wait on the row count.
        tab.onActivityResult(1, Activity.RESULT_OK, picked(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, 1));
        waitFor(() -> rows("Image", "Download").size() == 2);
        // Locked images are stored encrypted: decrypting the vault copy must give back each
        // original's bytes.
        assertArrayEquals(pngBytes, SecretFile.decrypt(row("Image", png).getApp_file_url()));
        assertArrayEquals(jpgBytes, SecretFile.decrypt(row("Image", jpg).getApp_file_url()));

        File single = media("Pictures/one.png", png(10, 10, 0xFFFF0000));
        tab.onActivityResult(1, Activity.RESULT_OK, picked(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2));
        waitFor(() -> rows("Image", "Pictures").size() == 1);
        assertEquals(single.getPath(), rows("Image", "Pictures").get(0).getOrg_img_file_url());
        // A single pick adds only its own row and leaves the earlier Download rows as they were.
        assertEquals(2, rows("Image", "Download").size());
    }

    @Test
    public void videosPickedInTheVideosTabAreKeptAsTheyAre() throws Exception {
        FolderVideoView tab = tab(FolderVideoView.class);
        tab.selectPhotos();
        // The pick is started through a chooser whose wrapped intent asks for any video type.
        assertEquals("video/*", ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        byte[] clipBytes = {0, 0, 0, 24, 1};
        File clip = media("Movies/clip.mp4", clipBytes);
        tab.onActivityResult(1, Activity.RESULT_OK, picked(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0));
        waitFor(() -> rows("Video", "Movies").size() == 1);
        // Picked videos are read back from the vault path directly, with no decrypt, and must
        // equal the original bytes.
        assertArrayEquals(clipBytes, Files.readAllBytes(Paths.get(row("Video", clip).getApp_file_url())));

        byte[] cameraBytes = {0, 0, 0, 24, 2};
        byte[] moviesBytes = {0, 0, 0, 24, 3};
        // Two trip.mp4 files in different folders share a name; rows are looked up by folder and
        // path, so each must keep its own copy and bytes.
        File camera = media("DCIM/trip.mp4", cameraBytes);
        File movies = media("Movies/trip.mp4", moviesBytes);
        tab.onActivityResult(1, Activity.RESULT_OK, picked(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 0, 2));
        waitFor(() -> rows("Video", "DCIM").size() == 1 && rows("Video", "Movies").size() == 2);
        assertArrayEquals(cameraBytes, Files.readAllBytes(Paths.get(row("Video", camera).getApp_file_url())));
        assertArrayEquals(moviesBytes, Files.readAllBytes(Paths.get(row("Video", movies).getApp_file_url())));
    }

    @Test
    public void lockedImageCardShowsItsImageAndHandsItToTheFullScreen() throws Exception {
        byte[] picture = png(20, 20, 0xFFFF0000);
        File original = media("Pictures/card.png", picture);
        String vault = new File(original.getParentFile(), ".vault").getPath();
        SecretFile.encrypt(original.getPath(), vault, "card");
        FileBean bean = new FileBean();
        bean.setApp_file_url(vault + "/card");
        ArrayList<FileBean> beans = new ArrayList<>();
        beans.add(bean);
        Settings host = start(Settings.class);
        ImageAdapter adapter = new ImageAdapter(beans, host);
        // The card's view is measured and laid out at 300 by 300 before binding, so the image
        // loads into a view with a real size.
        ImageAdapter.CardViewHolder card = (ImageAdapter.CardViewHolder) adapter.onCreateViewHolder(new FrameLayout(host), 0);
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        card.itemView.measure(size, size);
        card.itemView.layout(0, 0, 300, 300);
        adapter.onBindViewHolder(card, 0);
        // The decrypted image reaches the view asynchronously, so the test waits until a drawable
        // is set.
        waitFor(() -> card.imgView.getDrawable() != null);
        click(card.imgView);
        // The tap hands the decrypted bytes to the full screen through the shared
        // Common.dataHolder, which must hold the exact original.
        assertArrayEquals(picture, Common.dataHolder.getData());
        assertStarted(FullScreenImage.class);
    }

    @Test
    public void emptySelectionsAreRefused() throws Exception {
        File picture = media("Pictures/a.png", png(10, 10, 0xFF000000));
        // The gallery is started before PhotosActivity is opened at folder position 0, following
        // the order of the real flow.
        start(GalleryFolder.class);
        PhotosActivity photos = start(PhotosActivity.class, new Intent(app, PhotosActivity.class).putExtra("value", 0));
        tapBottom(photos, R.id.action_lock);
        // Lock with nothing selected shows a refusal instead of acting, and the picture stays in
        // place.
        assertEquals(photos.getString(R.string.lock_empty_select), alertMessage());
        assertTrue(picture.exists());

        lockFromGallery(false);
        ThumbnailImageView grid = openImages();
        tapBottom(grid, R.id.action_unlock);
        // Unlock and delete each refuse an empty selection with their own message, and the one
        // locked row survives both.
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
        // The title is the file's name without its extension, and it follows the pager when it is
        // swiped.
        assertEquals("cat", title.getText().toString());
        ViewPager pager = full.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        assertEquals("dog", title.getText().toString());
        pager.setCurrentItem(0, false);

        click(full.findViewById(R.id.details_menu_left));
        // Rotating starts an animation on the pager.
        assertNotNull(pager.getAnimation());
        click(full.findViewById(R.id.details_menu_det));
        ListView info = ShadowDialog.getLatestDialog().findViewById(R.id.alert_info_list);
        // Row 3 of the info list is the resolution, width X height, here the cat's 40 by 30.
        View resolution = info.getAdapter().getView(3, null, info);
        assertEquals("40 X 30", ((TextView) resolution.findViewById(R.id.item2)).getText().toString());

        tapBottom(full, R.id.action_share);
        // Share starts a chooser wrapping an ACTION_SEND intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        tapBottom(full, R.id.action_delete);
        // Delete removes the image shown, the cat, leaving one row, and closes the full screen.
        confirm();
        assertEquals(1, rows("Image", "Pictures").size());
        assertTrue(full.isFinishing());

        grid = follow(ThumbnailImageView.class);
        click(((GridView) grid.findViewById(R.id.gv_folder)).getChildAt(0).findViewById(R.id.image_folder_cardView));
        full = follow(FullScreenImage.class);
        // Unlock from the full screen needs no confirmation: the dog's bytes are back at once and
        // no rows remain.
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
        // With a picture present too, the video gallery's label counts only the two videos.
        assertEquals("Movies (2)", lockFromGallery(true));
        assertFalse(clip.exists());
        assertEquals(2, rows("Video", "Movies").size());

        RecyclerView tiles = tiles(FolderVideoView.class);
        assertEquals(1, tiles.getAdapter().getItemCount());
        click(tiles.getChildAt(0).findViewById(R.id.img_folder));
        ThumbnailVideoView grid = follow(ThumbnailVideoView.class);
        GridView cells = grid.findViewById(R.id.gv_folder);
        assertEquals(2, cells.getAdapter().getCount());

        // A tap on a locked video hands it to a player through ACTION_VIEW with type video/mp4
        // instead of showing it here.
        click(cells.getChildAt(0).findViewById(R.id.image_folder_cardView));
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());

        select(cells, 1);
        select(cells, 0);
        // A long press starts a new selection for videos as well, dropping the earlier pick.
        assertFalse(selected(cells, 1));
        tapBottom(grid, R.id.action_delete);
        confirm();
        assertEquals(1, rows("Video", "Movies").size());
        // Deleting the clip does not restore its original.
        assertFalse(clip.exists());
        tapBottom(grid, R.id.action_select_all);
        tapBottom(grid, R.id.action_unlock);
        confirm();
        assertArrayEquals(tripBytes, Files.readAllBytes(trip.toPath()));
        assertEquals(0, rows("Video", "Movies").size());
        // Unlocking the last video returns to the vault home.
        assertStarted(MainFragment.class);
    }

    @Test
    public void imageOpenedFromAnotherAppIsLockedOrDeleted() throws Exception {
        File photo = media("Download/view.png", png(16, 12, 0xFF00FF00));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(photo), "image/png");
        // The manifest routes an image view intent to FullImageIntent, so other apps can open
        // images in it.
        assertEquals(FullImageIntent.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        FullImageIntent shown = start(FullImageIntent.class, view.setClass(app, FullImageIntent.class));
        assertEquals("view", ((TextView) shown.findViewById(R.id.toolbar_title)).getText().toString());
        click(shown.findViewById(R.id.details_menu_det));
        ListView info = ShadowDialog.getLatestDialog().findViewById(R.id.alert_info_list);
        assertEquals("16 X 12", ((TextView) info.getAdapter().getView(3, null, info).findViewById(R.id.item2)).getText().toString());
        // Locking from this screen moves the file into the vault, records its original path and
        // returns to the vault home.
        tapBottom(shown, R.id.action_lock);
        waitFor(shown::isFinishing);
        assertFalse(photo.exists());
        assertEquals(photo.getPath(), rows("Image", "Download").get(0).getOrg_img_file_url());
        assertStarted(MainFragment.class);

        File gone = media("Download/gone.png", png(8, 8, 0xFF000000));
        File kept = media("Download/kept.png", png(8, 8, 0xFF000000));
        // Opened with data but no type; delete removes only that file, leaving its neighbour in
        // place.
        FullImageIntent other = start(FullImageIntent.class, new Intent(app, FullImageIntent.class).setData(Uri.fromFile(gone)));
        tapBottom(other, R.id.action_delete);
        confirm();
        assertFalse(gone.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void imageFromAnotherAppIsSharedDescribedAndLockedApart() throws Exception {
        File broken = media("Download/broken.png", new byte[]{1, 2, 3});
        FullImageIntent shown = start(FullImageIntent.class, new Intent(app, FullImageIntent.class).setData(Uri.fromFile(broken)));
        tapBottom(shown, R.id.action_share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(broken), share.getParcelableExtra(Intent.EXTRA_STREAM));
        click(shown.findViewById(R.id.details_menu_det));
        ListView info = ShadowDialog.getLatestDialog().findViewById(R.id.alert_info_list);
        // Three bytes cannot be decoded as an image, so the resolution row shows "Unknown" instead
        // of a size.
        assertEquals("Unknown", ((TextView) info.getAdapter().getView(3, null, info).findViewById(R.id.item2)).getText().toString());

        byte[] firstBytes = png(8, 8, 0xFFFF0000);
        byte[] secondBytes = png(9, 9, 0xFF00FF00);
        File first = media("Download/first.png", firstBytes);
        File second = media("Download/second.png", secondBytes);
        // Each file is locked from its own viewer instance; decrypting both rows afterwards shows
        // that consecutive locks do not share or overwrite a vault copy.
        for (File photo : new File[]{first, second}) {
            FullImageIntent viewer = start(FullImageIntent.class, new Intent(app, FullImageIntent.class).setData(Uri.fromFile(photo)));
            tapBottom(viewer, R.id.action_lock);
            waitFor(viewer::isFinishing);
        }
        assertArrayEquals(firstBytes, SecretFile.decrypt(row("Image", first).getApp_file_url()));
        assertArrayEquals(secondBytes, SecretFile.decrypt(row("Image", second).getApp_file_url()));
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
        // With a sensor present, the fingerprint switch first needs the permission and is refused
        // with a toast.
        assertEquals(settings.getString(R.string.no_finger_print_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        click(fingerprint);
        // With the permission but no enrolled fingerprint, it is refused again and stays off.
        assertEquals(settings.getString(R.string.atleast_one_finger_print_required), ShadowToast.getTextOfLatestToast());
        assertFalse(fingerprint.isChecked());
        sensor.setDefaultFingerprints(1);
        click(fingerprint);
        // Once one fingerprint is enrolled, turning it on is stored in the is_fingerPrint
        // preference.
        assertTrue(Util.getPreference(app, "is_fingerPrint", false));

        // A new Settings instance reads all three switches back from storage, showing they
        // persist.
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
        // A paused Settings finishes after the 500 ms idle, while a paused Lockscreen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(settings.get().isFinishing());
        lock.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(lock.get().isFinishing());

        // With this static flag set, a paused Settings stays open; the flag is left set for the
        // rest of the test.
        Common.is_resume_needed = true;
        ActivityController<Settings> player = Robolectric.buildActivity(Settings.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player.get().isFinishing());

        // With the display off, the home finishes right on pause, without any idle, even though
        // the resume flag is still set.
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        ActivityController<MainFragment> home = Robolectric.buildActivity(MainFragment.class).setup().pause();
        assertTrue(home.get().isFinishing());
    }
}
