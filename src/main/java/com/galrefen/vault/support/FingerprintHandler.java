/*
 * Listens for a fingerprint through FingerprintManager and turns the result into navigation.
 * startAuth begins listening with a fresh CancellationSignal, then the framework calls one of the
 * four callbacks, and each passes a message and a success flag to update. Only a success opens
 * MainFragment and finishes the calling activity; errors, hints and failed matches leave the
 * screen as it is.
 */
package com.galrefen.vault.support;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;

import com.galrefen.vault.MainFragment;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private Activity context;
    private CancellationSignal cancellationSignal;

    public FingerprintHandler(Activity mcontext) {
        context = mcontext;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        // Created before the permission check so stopAuth has a signal to cancel even when
        // listening never started.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With flags 0 and a null handler, callbacks arrive on the main thread's looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }

    /** Stops listening to the sensor, when the screen that started it goes. */
    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        this.update("Fingerprint Authentication error\n" + errString, false);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        this.update("Fingerprint Authentication help\n" + helpString, false);
    }

    @Override
    public void onAuthenticationFailed() {
        this.update("Fingerprint Authentication failed.", false);
    }

    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        this.update("Fingerprint Authentication succeeded.", true);

    }

    /**
     * Only the success flag decides anything; the message text is not shown here.
     */
    public void update(String e, Boolean success) {

        if (success) {
            context.startActivity(new Intent(context, MainFragment.class));
            context.finish();
        }

    }
}
