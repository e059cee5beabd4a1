/*
 * Drives the entry screens end to end under Robolectric. Tests start activities, tap views or
 * dispatch touch events, then check preferences, labels and the next activity started. Screens
 * share state only through the app's preferences and the QueryDB table, so a test sets up its user
 * by writing preferences first, as knownUser does. Timed behaviour, such as the clear after a
 * wrong pattern and the long press on the decoy, is reached by moving the main looper's clock
 * forward.
 */
package com.galrefen.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.galrefen.vault.PatternLock_Library.PatternView;
import com.galrefen.vault.bean.FolderBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.pattern_lock.PatternLockActivity;
import com.galrefen.vault.pattern_lock.SetPatternActivity;
import com.galrefen.vault.support.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Jobs 1-6, 14 and 16: first run, PIN, email, the unlock screens, pattern and break-in photos. */
public class AccessTest extends VaultTestBase {

    /**
     * Reads the prompt that the PIN screens, Lockscreen and CheckPassword alike, show in
     * pswd_txt_tv.
     */
    private String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pswd_txt_tv)).getText().toString();
    }

    /**
     * A stored PIN plus a stored email is what makes WelcomePage treat the user as existing and
     * open a lock screen.
     */
    private void knownUser(String pin) {
        Util.setPreference(app, "user_pswd", pin);
        Util.setPreference(app, "user_email", "me@example.com");
    }

    @Test
    public void firstRunChoosesPinAndEmailThenOpensTheVault() {
        WelcomePage welcome = start(WelcomePage.class);
        click(welcome.findViewById(R.id.welcome_start_to_use));
        CheckPassword choose = follow(CheckPassword.class);
        assertEquals("Choose your password", label(choose));
        pin(choose, "1234");
        CheckPassword confirm = follow(CheckPassword.class);
        assertEquals("Confirm your password", label(confirm));
        pin(confirm, "1234");
        // Saved before the email is asked for, so a user who stops at the email screen already has
        // a PIN.
        assertEquals("1234", Util.getPreference(app, "user_pswd", ""));
        GetEmailAddress email = follow(GetEmailAddress.class);
        ((EditText) email.findViewById(R.id.email_et)).setText("me@example.com");
        click(email.findViewById(R.id.email_submit));
        assertEquals("me@example.com", Util.getPreference(app, "user_email", ""));
        follow(MainFragment.class);
    }

    @Test
    public void deniedPermissionsAreAskedAgain() {
        // cameraDenied below assumes the camera is the first of the three permissions WelcomePage
        // requests; the other two are reported granted.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        WelcomePage welcome = start(WelcomePage.class);
        ShadowActivity.PermissionsRequest first = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(WelcomePage.RequestPermissionCode, first.requestCode);
        int[] cameraDenied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Android lets an app ask again for a permission the user denied once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a rationale allowed, the denial shows a toast, asks again and leaves the start
        // button without a click listener.
        welcome.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, cameraDenied);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest again = shadowOf(welcome).getLastRequestedPermission();
        // A new request object proves the permissions were requested a second time.
        assertNotSame(first, again);
        assertFalse(welcome.findViewById(R.id.welcome_start_to_use).hasOnClickListeners());
        // Denied with "don't ask again", it would be refused at once, over and over.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        welcome.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, cameraDenied);
        // The same object as before, so no new request was made once the system said not to ask.
        assertSame(again, shadowOf(welcome).getLastRequestedPermission());
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        // Starts the confirm step directly, with the chosen PIN in the "password" extra, so the
        // mismatch path runs without the choose step.
        CheckPassword confirm = start(CheckPassword.class, new Intent(app, CheckPassword.class)
                .putExtra("from", "choose").putExtra("password", "1234"));
        pin(confirm, "4321");
        assertEquals("Invalid Password", label(confirm));
        // Nothing is stored when the two entries differ.
        assertEquals("", Util.getPreference(app, "user_pswd", ""));
    }

    @Test
    public void emptyOrMalformedEmailIsRefused() {
        GetEmailAddress email = start(GetEmailAddress.class);
        EditText field = email.findViewById(R.id.email_et);
        // Both an empty and a malformed address must leave user_email unset and the screen open;
        // only the last toast is checked, which is the malformed one's.
        for (String address : new String[]{"", "not-an-address"}) {
            field.setText(address);
            click(email.findViewById(R.id.email_submit));
            assertEquals("", Util.getPreference(app, "user_email", ""));
            assertFalse(email.isFinishing());
        }
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownUserUnlocksWithPin() {
        knownUser("2580");
        start(WelcomePage.class);
        Lockscreen lock = follow(Lockscreen.class);
        pin(lock, "2580");
        // isFinishing shows the lock screen closed itself after starting the vault.
        assertTrue(lock.isFinishing());
        follow(MainFragment.class);
    }

    @Test
    public void wrongPinVibratesAndTakesABreakInPhoto() throws Exception {
        // A wrong PIN must reset the prompt and field, vibrate because is_vibrateMode is on, open
        // TakeImage, and end with a Break row that BreakInAlert shows.
        knownUser("2580");
        Util.setPreference(app, "is_vibrateMode", true);
        Lockscreen lock = start(Lockscreen.class);
        pin(lock, "1111");
        assertEquals("Wrong password, try again", label(lock));
        assertEquals("", ((EditText) lock.findViewById(R.id.pswd)).getText().toString());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        TakeImage camera = follow(TakeImage.class);
        // TakeImage launches the camera with an output file; the test writes a small PNG there in
        // the camera's place.
        Intent capture = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(30, 40, 0xFF00FF00));
        }
        // Handing back RESULT_OK is what makes TakeImage record the file and finish.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());

        List<FolderBean> rows = new QueryDB().getFolderDetails(app, "Break");
        assertEquals(1, rows.size());
        // The row keeps the exact path the camera was told to write to.
        assertEquals(photo.getPath(), rows.get(0).getFolderFileUrl());

        BreakInAlert alert = start(BreakInAlert.class, new Intent(app, BreakInAlert.class).putExtra("from", "settings"));
        // One Break row gives one grid cell and hides the empty note.
        assertEquals(1, ((GridView) alert.findViewById(R.id.break_gv)).getAdapter().getCount());
        assertEquals(View.GONE, alert.findViewById(R.id.break_empty_tv).getVisibility());
    }

    @Test
    public void breakInPhotoIsKeptWhenItsScreenIsRecreated() throws Exception {
        // Recreating TakeImage between the camera launch and its result checks that the photo
        // still gets stored and that no second camera launch happens.
        ActivityController<TakeImage> camera = Robolectric.buildActivity(TakeImage.class).setup();
        Intent capture = nextStarted();
        camera.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(30, 40, 0xFF00FF00));
        }
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), new QueryDB().getFolderDetails(app, "Break").get(0).getFolderFileUrl());
    }

    @Test
    public void breakInAlertWithoutPhotosSaysSo() {
        // With no Break rows the empty note shows, and back leads to Settings.
        BreakInAlert alert = start(BreakInAlert.class);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.break_empty_tv).getVisibility());
        alert.onBackPressed();
        assertStarted(Settings.class);
    }

    @Test
    public void fingerprintSuccessOpensTheVault() {
        // Lockscreen listens only with the setting on, the permission granted and hardware
        // detected; a simulated match must then open the vault.
        knownUser("2580");
        Util.setPreference(app, "is_fingerPrint", true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager sensor = Shadow.extract(fingerprints);
        sensor.setIsHardwareDetected(true);
        Lockscreen lock = start(Lockscreen.class);
        sensor.authenticationSucceeds();
        assertTrue(lock.isFinishing());
        assertStarted(MainFragment.class);
    }

    @Test
    public void changedPinIsTheOneLockscreenAccepts() {
        // A wrong current PIN keeps ChangePassword open, and the right one leads through choose
        // and confirm back to Settings; after that only the new PIN unlocks.
        knownUser("2580");
        Settings settings = start(Settings.class);
        click(settings.findViewById(R.id.settings_changePswd));
        ChangePassword change = follow(ChangePassword.class);
        pin(change, "1111");
        assertEquals("Wrong password, try again", label(change));
        // Unlike Lockscreen, a wrong current PIN starts nothing, because ChangePassword's
        // checkPassword only calls wrongPassword.
        assertNull(shadowOf(app).getNextStartedActivity());
        pin(change, "2580");
        CheckPassword choose = follow(CheckPassword.class);
        pin(choose, "7777");
        pin(follow(CheckPassword.class), "7777");
        follow(Settings.class);
        // Read with default true, so the assertion fails on a missing key as well as on a stored
        // true.
        assertFalse(Util.getPreference(app, "from_change_pswd", true));

        Lockscreen lock = start(Lockscreen.class);
        pin(lock, "2580");
        // The old PIN no longer unlocks.
        assertFalse(lock.isFinishing());
        pin(lock, "7777");
        assertTrue(lock.isFinishing());
    }

    /** Draws a pattern on the grid with the finger, cell by cell (row, column pairs). */
    private void draw(Activity activity, int... cells) {
        PatternView view = activity.findViewById(R.id.pl_pattern);
        // Aims at the centre of each cell of the 3 by 3 grid inside the padding; e.g. on a
        // 300-pixel-wide grid with no padding, column 1 gives x = (1 + 0.5) * 100 = 150.
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long time = SystemClock.uptimeMillis();
        // Cells come as row and column pairs, so i steps by 2; the first pair presses down, later
        // pairs move, and an up follows the last.
        for (int i = 0; i < cells.length; i += 2) {
            float x = view.getPaddingLeft() + (cells[i + 1] + 0.5f) * cellWidth;
            float y = view.getPaddingTop() + (cells[i] + 0.5f) * cellHeight;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times grow with i, so the view sees the moves in order.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == cells.length - 2) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    private String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.pl_message_text)).getText().toString();
    }

    @Test
    public void patternSetInSettingsUnlocksThePatternScreen() {
        // Sets a pattern through Settings' lock switch, with one mismatched confirmation on the
        // way, then unlocks with it on the pattern screen that WelcomePage opens.
        Settings settings = start(Settings.class);
        ((Switch) settings.findViewById(R.id.settings_lock)).setChecked(true);
        SetPatternActivity set = follow(SetPatternActivity.class);
        // Top row left to right, then down one cell: (0,0) (0,1) (0,2) (1,2).
        draw(set, 0, 0, 0, 1, 0, 2, 1, 2);
        assertEquals(set.getString(R.string.pl_confirm_pattern), message(set));
        // A diagonal as confirmation must reset the state, so the next two drawings count again as
        // first and confirm.
        draw(set, 0, 0, 1, 1, 2, 2);
        assertEquals("Patterns don't match, draw a new pattern", message(set));
        draw(set, 0, 0, 0, 1, 0, 2, 1, 2);
        draw(set, 0, 0, 0, 1, 0, 2, 1, 2);
        assertTrue(set.isFinishing());
        // Settings, opened again, shows the switch on after the pattern was stored.
        assertTrue(((Switch) follow(Settings.class).findViewById(R.id.settings_lock)).isChecked());

        Util.setPreference(app, "user_email", "me@example.com");
        start(WelcomePage.class);
        PatternLockActivity lock = follow(PatternLockActivity.class);
        // The bottom row, which is not the stored pattern.
        draw(lock, 2, 0, 2, 1, 2, 2);
        assertEquals(lock.getString(R.string.pl_wrong_pattern), message(lock));
        PatternView view = lock.findViewById(R.id.pl_pattern);
        assertEquals(PatternView.DisplayMode.Wrong, view.getDisplayMode());
        // One second covers the delayed clear posted after a wrong pattern, which returns the grid
        // to Correct mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PatternView.DisplayMode.Correct, view.getDisplayMode());
        assertFalse(lock.isFinishing());
        draw(lock, 0, 0, 0, 1, 0, 2, 1, 2);
        assertTrue(lock.isFinishing());
        assertStarted(MainFragment.class);
    }

    @Test
    public void fakeScreenCoversThePatternScreenUntilALongPress() {
        // Turns the fake screen on, picks the second dialog entry, "Force close", and checks that
        // the settings screen shows that style.
        FakeScreenSettings fakeSettings = start(FakeScreenSettings.class);
        click(fakeSettings.findViewById(R.id.fake_lock_ly));
        assertTrue(Util.getPreference(app, "is_fake_screen_on", false));
        click(fakeSettings.findViewById(R.id.fake_lock_screen_change));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("Force close", Util.getPreference(app, "fs_type", ""));
        assertEquals(View.VISIBLE, fakeSettings.findViewById(R.id.fake_close_layout).getVisibility());
        assertEquals(fakeSettings.getString(R.string.fake_screen_for),
                ((TextView) fakeSettings.findViewById(R.id.fake_screen_desc)).getText().toString());

        // With the fake screen on, the pattern screen opens under a decoy dialog in the Force
        // close style.
        PatternLockActivity lock = start(PatternLockActivity.class);
        Dialog decoy = ShadowDialog.getLatestDialog();
        assertTrue(decoy.isShowing());
        assertEquals(View.VISIBLE, decoy.findViewById(R.id.fake_close_layout).getVisibility());
        assertEquals(View.GONE, decoy.findViewById(R.id.fake_bug_layout).getVisibility());
        View ok = decoy.findViewById(R.id.fake_close);
        long time = SystemClock.uptimeMillis();
        // Only a down event, held while the clock moves 1.5 s: this long press hides the decoy and
        // keeps the real screen open.
        ok.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(decoy.isShowing());
        assertFalse(lock.isFinishing());

        // A short tap on its OK button plays the crash out: the screen closes.
        PatternLockActivity tapped = start(PatternLockActivity.class);
        View tappedOk = ShadowDialog.getLatestDialog().findViewById(R.id.fake_close);
        time = SystemClock.uptimeMillis();
        tappedOk.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up comes 100 ms after the down, which makes it a tap rather than a long press.
        tappedOk.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("Reported successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(tapped.isFinishing());
    }
}
