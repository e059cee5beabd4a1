/*
 * Launches the launcher activity named by the manifest, registering the media provider under the
 * authority "media" first so the screen's queries reach it during creation. The activity is driven
 * through its full start-up, then the main looper is idled so work posted during start-up has run
 * before the screen is read. The visible view tree is then walked for non-empty texts, and the
 * decor view is drawn into a bitmap and written as a PNG.
 */
package com.galrefen.vault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mediaprovider.MediaProvider;

/**
 * Starts the app here as Android does: the launcher activity is read from the project's manifest
 * and started under Robolectric, with the stand-ins of stubs/ (the media provider registered as
 * the device's). Prints the texts the screen shows and draws it to target/screen.png.
 * Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the activity is built: anything the launcher queries in onCreate needs
        // a provider already registered for that authority.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity, so a
        // wrong manifest fails here instead of inside Robolectric.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // window and decor view exist and have been laid out.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs the messages queued on the main looper during start-up, such as runnables posted to
        // views, so the printed texts and the picture include their effect.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + screen.getName() + " (launcher of the manifest)");
        // Null when the activity never asked for permissions, hence the check before printing.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("It asks for " + Arrays.toString(asked.requestedPermissions));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; with the w360dp-h640dp-xxhdpi
        // qualifier, at three pixels per dp, a full-screen window is 1080 by 1920. createBitmap
        // throws IllegalArgumentException if either size is zero, so the view must already be laid
        // out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first; a view that is INVISIBLE or GONE is skipped together with all
     * its children. Buttons and edit fields are TextView subclasses, so their texts are printed
     * too, each tagged with its simple class name.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
