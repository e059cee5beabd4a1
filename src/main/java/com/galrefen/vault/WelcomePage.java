package com.galrefen.vault;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galrefen.vault.db.SecretDB;
import com.galrefen.vault.db.TableDB;
import com.galrefen.vault.pattern_lock.PatternLockActivity;
import com.galrefen.vault.support.Util;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Entry screen: asks for the camera, accounts and storage permissions, then either shows the start
 * button for a new user or forwards an existing user to the unlock screen.
 */
public class WelcomePage extends AppCompatActivity {

    SecretDB sec_DB;
    /*Defining Button*/
    private Button startApp;
    private String userEmail="";
    public static final int RequestPermissionCode = 1;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_file);
        // Opening the helper here lets later screens find the database already set up, under the
        // name and schema version QueryDB opens it with.
        sec_DB = new SecretDB(this, TableDB.DB_NAME, null, TableDB.DB_VERSION);

        // checkUser runs only once every permission is held. Otherwise it waits for
        // onRequestPermissionsResult, which calls it after a full grant.
        if (checkPermission()) {

            checkUser();

        } else {

            requestPermission();

        }

    }

    private void createInstance() {
         // The start button is looked up only on the new-user path, so startApp stays null when
         // the user goes straight to a lock screen.
         startApp = (Button)findViewById(R.id.welcome_start_to_use);
    }
    private void setAction() {
         startApp.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The "from" extra tells CheckPassword it was opened from the welcome screen.
                 Intent goto_signin = new Intent(WelcomePage.this,CheckPassword.class);
                 goto_signin.putExtra("from","welcome");
                 startActivity(goto_signin);
                 // Finishing takes this screen off the back stack, so Back from the sign-in screen
                 // does not return here.
                 finish();
             }
         });

    }
    //Permission function starts from here
    private void requestPermission() {

        // The order of this array fixes the index of each result read in
        // onRequestPermissionsResult: camera 0, accounts 1, storage 2.
        ActivityCompat.requestPermissions(WelcomePage.this, new String[]
                {
                        CAMERA , GET_ACCOUNTS , WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                // An empty result array means the request was interrupted. Nothing happens then,
                // and the user is not asked again.
                if (grantResults.length > 0) {

                    boolean CameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean AccountPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean StoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    // All three permissions must be granted. Any denial shows a toast and asks for
                    // all three again, so the user cannot get past this screen without granting
                    // them. A permission denied for good ("don't ask again") would be refused at
                    // once, over and over, so it is asked again only while a denied one can still
                    // be granted here.
                    if (CameraPermission && AccountPermission && StoragePermission) {

                        Toast.makeText(WelcomePage.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                        checkUser();

                    } else {
                        Toast.makeText(WelcomePage.this,"Permission Denied",Toast.LENGTH_SHORT).show();
                        boolean askAgain = false;
                        for (int i = 0; i < permissions.length; i++) {
                            askAgain |= grantResults[i] != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        }
                        if (askAgain) {
                            requestPermission();
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean checkPermission() {

        int camera_result = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        int account_result = ContextCompat.checkSelfPermission(getApplicationContext(), GET_ACCOUNTS);
        int storage_result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        // This is true only when all three permissions are held. It matches the set requested in
        // requestPermission.
        return camera_result == PackageManager.PERMISSION_GRANTED &&
                account_result == PackageManager.PERMISSION_GRANTED &&
                storage_result == PackageManager.PERMISSION_GRANTED;

    }

    private void checkUser() {
        //check is user available else make it.
        userEmail = Util.getPreference(getApplicationContext(),"user_email","");
        // A missing or empty stored email means no account exists yet. The start button is wired
        // up so the user can create one.
        if (userEmail == null || userEmail.equalsIgnoreCase("")) {
            //create user
            createInstance();
            setAction();
        } else {
            // The "is_patternLock" preference picks the unlock screen. The pattern screen is used
            // when it is true, the PIN lock screen otherwise. Either way this screen is finished.
            if (Util.getPreference(getApplicationContext(),"is_patternLock",false))//check if pattern lock is on or not.
            {
                Intent gotoPatternLock = new Intent(WelcomePage.this, PatternLockActivity.class);
                startActivity(gotoPatternLock);
                finish();
            }
            else {
                Intent gotoPin = new Intent(WelcomePage.this, Lockscreen.class);
                startActivity(gotoPin);
                finish();
            }
        }
    }


}
