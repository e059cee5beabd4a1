/*
 * Opens the camera app to take a photo into a hidden folder on external storage, and when the
 * photo succeeds stores a FileBean that describes it as a "Break" item. captureImage runs from
 * onCreate and stores dateName, mediaStorageDir and imageName in fields. insertImage reads those
 * fields later, after onActivityResult reports success, so they must keep their values between the
 * two calls; a screen recreated while the camera is open takes them back from its saved state and
 * does not start the camera again.
 */
package com.galrefen.vault;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;

import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakeImage extends AppCompatActivity{

    public static int count=0;
    int TAKE_PHOTO_CODE = 0;
    private File mediaStorageDir;
    private String imageName,dateName;
    private QueryDB qDB;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            captureImage();
        } else {
            dateName = savedInstanceState.getString("dateName");
            imageName = savedInstanceState.getString("imageName");
            mediaStorageDir = new File(savedInstanceState.getString("mediaStorageDir"));
        }
        qDB=new QueryDB();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateName", dateName);
        outState.putString("imageName", imageName);
        outState.putString("mediaStorageDir", mediaStorageDir.getPath());
    }

    private void captureImage() {
        dateName = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa", Locale.US).format(new Date());
        // The leading dot makes the top folder hidden. The path segments are, in order, the Base64
        // of Common.appName, the Base64 of "Break", and the Base64 of the formatted timestamp.
        // NO_WRAP keeps the encoder from adding a line break inside a folder name.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "." + Base64.encodeToString(Common.appName.getBytes(), Base64.NO_WRAP) + File.separator + Base64.encodeToString("Break".getBytes(), Base64.NO_WRAP) + File.separator + Base64.encodeToString(dateName.getBytes(), Base64.NO_WRAP));
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        imageName = new Date().toString();
        // The camera writes the file under the Base64 name that insertImage records.
        Uri imageFileUri = Uri.fromFile(new File(mediaStorageDir, Base64.encodeToString(imageName.getBytes(), Base64.NO_WRAP)));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // Request code 0 is the value onActivityResult checks for.
        startActivityForResult(intent, TAKE_PHOTO_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the camera is cancelled or fails, nothing is recorded.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            insertImage();
        }
    }

    private void insertImage(){
        FileBean fileBean=new FileBean();
        fileBean.setFile_name(getFileName(imageName));
        fileBean.setFile_type("Break");
        fileBean.setFile_ext("png");
        fileBean.setFile_active("1");
        fileBean.setFile_date(dateName);
        fileBean.setFile_modified_date(dateName);
        fileBean.setOrg_img_file_url(mediaStorageDir.toString() + File.separator + Base64.encodeToString(imageName.getBytes(), Base64.NO_WRAP));
        fileBean.setFile_data("");
        File file = new File(mediaStorageDir.toString() + File.separator + Base64.encodeToString(imageName.getBytes(), Base64.NO_WRAP));
        // The size is read from the file on disk, and File.length returns 0 when that path does
        // not exist.
        long size=file.length();
        fileBean.setFile_size(Common.getTotalSize(size));
        fileBean.setFile_folder_name(getFileName(imageName));
        fileBean.setApp_file_url(mediaStorageDir.toString() + File.separator + Base64.encodeToString(imageName.getBytes(), Base64.NO_WRAP));
        qDB.insertFile(this, fileBean);
        finish();
    }

    /**
     * Keeps the text after the last "/" and cuts it just before the last "GMT". If the name has no
     * "GMT", lastIndexOf returns -1, substring throws, and the method returns "".
     */
    private String getFileName(String imgName) {
        try {
            String fileName = imgName.substring(imgName.lastIndexOf("/") + 1);
            return fileName.substring(0, fileName.lastIndexOf("GMT"));
        } catch (Exception e) {
            return "";
        }
    }
}
