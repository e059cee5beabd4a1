/*
 * Lets the user pick images or videos from one gallery folder in a grid and moves the chosen files
 * into a hidden store on external storage. onCreate builds one ImageBean per path of the folder at
 * the intent's "value" index in GalleryFolder.al_images. The GridViewAdapter keeps the selected
 * paths in a list that the bottom menu, the back arrow and the back button all read and clear. The
 * lock action hands that list to the setImageFiles task, which copies or encrypts each file under
 * Base64-named directories, records it through QueryDB, then deletes the original and its media
 * store row. Common.isVideo, read both in onCreate and in the task, picks the folder label, the
 * stored type and the copy method.
 */
package com.galrefen.vault;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrefen.vault.adapter.GridViewAdapter;
import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.SecretFile;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhotosActivity extends AppCompatActivity {
    private GridView gridView;
    private GridViewAdapter adapter;
    private ImageView full_Image_back;
    private TextView toolbar_title;
    private BottomNavigationView bottomNavigationView;
    /**
     * One bean per path, in the folder's order; the adapter is given this same list, so flag
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<ImageBean> imgBean;
    /**
     * Holds what adapter.getImgPath() returned when lock was tapped, and is passed on to the task.
     */
    private ArrayList<String> imgPath;
    private QueryDB qDB;
    private boolean isActive = false;
    /**
     * Tracks which state the select-all item is in; it starts false, so the first tap selects
     * every item.
     */
    private boolean isSelectAll = false;
    /**
     * Set once in onCreate to one of two labels; Base64-encoded, it becomes the middle directory
     * of each stored path.
     */
    private String folderName = "";

    //Adview
    private AdView mAdView;

    /**
     * Index into GalleryFolder.al_images from the "value" extra, 0 when the extra is absent.
     */
    int int_position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_folder_gridview);
        gridView = (GridView) findViewById(R.id.gv_folder);
        full_Image_back = (ImageView) findViewById(R.id.full_Image_back);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        int_position = this.getIntent().getIntExtra("value", 0);

        imgBean = new ArrayList<>();
        qDB = new QueryDB();
        
        if(Common.isVideo){
            folderName = "My Videos";
            toolbar_title.setText(R.string.select_videos);
        }else{
            folderName = "My Images";
            toolbar_title.setText(R.string.select_images);
        }

        // Every bean starts unchecked and disabled, and its ID is the file path that the lock task
        // later opens.
        for (int i = 0; i < GalleryFolder.al_images.get(int_position).getAl_imagepath().size(); i++) {
            ImageBean bean = new ImageBean();
            bean.setImgID(GalleryFolder.al_images.get(int_position).getAl_imagepath().get(i));
            bean.setChecked(false);
            bean.setEnable(false);
            imgBean.add(bean);
        }

        adapter = new GridViewAdapter(PhotosActivity.this, imgBean);
        gridView.setAdapter(adapter);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_select_all:
                        if(!isSelectAll){
                            // The selection is cleared before refilling so a path already picked
                            // by hand is not added a second time.
                            adapter.getImgPath().clear();
                            for(int i = 0; i < imgBean.size(); i++) {
                                imgBean.get(i).setChecked(true);
                                imgBean.get(i).setEnable(true);
                                adapter.getImgPath().add(imgBean.get(i).getImgID());
                            }

                            //notify adapter
                            adapter.notifyDataSetChanged();
                            // Forces the visible cells to redraw with the new checked state.
                            gridView.invalidateViews();
                            item.setIcon(R.drawable.ic_unselect_all);
                            item.setTitle(R.string.image_unselect_all);
                            isSelectAll = true;
                        }else{
                            // Deselecting clears both the path list and each bean's flags so the
                            // grid and the selection agree.
                            adapter.getImgPath().clear();
                            for(int i = 0; i < imgBean.size(); i++) {
                                imgBean.get(i).setChecked(false);
                                imgBean.get(i).setEnable(false);
                            }
                            //notify adapter
                            adapter.notifyDataSetChanged();
                            gridView.invalidateViews();
                            item.setIcon(R.drawable.ic_select_all);
                            item.setTitle(R.string.image_select_all);
                            isSelectAll = false;
                        }
                        break;
                    case R.id.action_lock:
                        // Locking needs at least one selected path; otherwise only a dialog is
                        // shown and nothing runs.
                        if (adapter.getImgPath().size() > 0){
                            imgPath = adapter.getImgPath();
                            new setImageFiles(PhotosActivity.this, imgPath).execute();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(PhotosActivity.this);
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.lock_empty_select);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }
                        break;
                }
                // Returning false keeps the tapped item from being shown as selected, so the bar
                // acts as plain buttons.
                return false;
            }
        });

        //Adview
        mAdView = (AdView) findViewById(R.id.admob_adview);
        // A plain banner request; the listener callbacks below do nothing beyond the base
        // behaviour.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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
        mAdView.loadAd(adRequest);

        full_Image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two steps as onBackPressed: with a selection the first tap only clears it,
                // and a tap with nothing selected returns to GalleryFolder.
                if (adapter.getImgPath().size() > 0){
                    adapter.getImgPath().clear();
                    for(int i = 0; i < imgBean.size(); i++) {
                        imgBean.get(i).setChecked(false);
                        imgBean.get(i).setEnable(false);
                    }
                    //notify adapter
                    adapter.notifyDataSetChanged();
                    gridView.invalidateViews();
                }else{
                    Intent intent;
                    try {
                        intent =  new Intent(PhotosActivity.this, GalleryFolder.class);
                        startActivity(intent);
                        finish();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * super is not called, so leaving happens only by starting GalleryFolder and finishing this
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (adapter.getImgPath().size() > 0){
            adapter.getImgPath().clear();
            for(int i = 0; i < imgBean.size(); i++) {
                imgBean.get(i).setChecked(false);
                imgBean.get(i).setEnable(false);
            }
            //notify adapter
            adapter.notifyDataSetChanged();
            gridView.invalidateViews();
        }else{
            Intent intent;
            try {
                intent =  new Intent(PhotosActivity.this, GalleryFolder.class);
                startActivity(intent);
                finish();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread and blocks input with a dialog, doInBackground handles
     * each path on a worker thread, and onPostExecute closes the dialog and leaves the screen.
     */
    public class setImageFiles extends AsyncTask<Void, Void, Void> {

        public PhotosActivity activity;
        private ArrayList<String> file;
        private PhotosActivity image;
        private ProgressDialog pd;
        // set when a file could not be locked, so the user is told before leaving
        private boolean failed;

        public setImageFiles(PhotosActivity image, ArrayList<String> file) {
            this.file = file;
            this.image = image;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by touch or back, so the selection cannot change
            // while files are moved.
            pd = ProgressDialog.show(PhotosActivity.this, "" , "Loading...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (file != null && file.size() > 0){
                for(String filePath : file) {
                    try {
                        // Minute precision with an AM/PM marker, so files handled within the same
                        // minute share one dated directory, while a batch that crosses a minute
                        // boundary is split over two.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa", Locale.US);
                        String orgData = dateFormat.format(new Date());
                        // Path is external storage, then a dot-prefixed Base64 of the app name,
                        // Base64 of folderName, then Base64 of the timestamp; NO_WRAP keeps each
                        // encoded name free of line breaks.
                        File f = new File(Environment.getExternalStorageDirectory(), "." + Base64.encodeToString(Common.appName.getBytes(), Base64.NO_WRAP) + File.separator + Base64.encodeToString(folderName.getBytes(), Base64.NO_WRAP) + File.separator + Base64.encodeToString(orgData.getBytes(), Base64.NO_WRAP));
                        if (!f.exists()) {
                            // mkdirs creates every missing level at once.
                            f.mkdirs();
                        }

                        // Stays false when the source path no longer exists, so such a file is
                        // counted as failed.
                        boolean b = false;
                        File orgFile = new File(filePath);
                        String fileExtension = "";
                        String fileName = "";
                        String storedName = "";

                        if (orgFile.exists()) {
                            fileExtension = getFileExtension(orgFile);
                            fileName = getFileName(orgFile);
                            // A name already stored in this minute (the same name with another
                            // extension, or from another folder) is not reused: a number is added.
                            storedName = Base64.encodeToString(fileName.getBytes(), Base64.NO_WRAP);
                            // For example, if the encoded "IMG" already exists here, encoded
                            // "IMG2" is tried, then "IMG3", until a free name is found.
                            for (int n = 2; new File(f, storedName).exists(); n++) {
                                storedName = Base64.encodeToString((fileName + n).getBytes(), Base64.NO_WRAP);
                            }

                            if(Common.isVideo){
                                // Videos are copied as they are, while images go through
                                // SecretFile.encrypt. The Base64 stored name is passed both as the
                                // directory and as the leaf name, so the stored file ends up at
                                // .../name/name, the path recorded in app_file_url.
                                b = copyFileOrDirectory(orgFile.toString(), f.toString() + File.separator + storedName, storedName);
                            }else{
                                b = SecretFile.encrypt(orgFile.toString(), f.toString() + File.separator + storedName, storedName);
                            }
                        }

                        // The row stores the original path and the stored path, with the same
                        // timestamp as both creation and modified date.
                        if (b) {
                            FileBean fileBean = new FileBean();
                            fileBean.setFile_name(fileName);
                            if(Common.isVideo){
                                fileBean.setFile_type("Video");
                            }else{
                                fileBean.setFile_type("Image");
                            }
                            fileBean.setFile_ext(fileExtension);
                            fileBean.setFile_active("1");
                            fileBean.setFile_date(orgData);
                            fileBean.setFile_modified_date(orgData);
                            fileBean.setOrg_img_file_url(filePath);
                            fileBean.setFile_data("");
                            // The size is read here, while the original still exists, since it is
                            // deleted only after the row is inserted.
                            fileBean.setFile_size(Common.getTotalSize(orgFile.length()));
                            fileBean.setFile_folder_name(getFolderName(orgFile));
                            fileBean.setApp_file_url(f.toString() + File.separator + storedName + File.separator + storedName);

                            // The original is removed only after the row is stored, so a failed
                            // insert leaves it where it was.
                            if(qDB.insertFile(PhotosActivity.this, fileBean)) {
                                File file = new File(filePath);
                                if (file.exists()) {
                                    if(file.delete()){
                                        //Delete original Image if image successfully saved in encrypted format
                                        deleteFileFromMediaStore(getApplicationContext().getContentResolver(), file);
                                        continue;
                                    }
                                }
                            }else{
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PhotosActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }else{
                            failed = true;
                        }
                    }catch(OutOfMemoryError e){
                        e.printStackTrace();
                        failed = true;
                    }catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread once every path has been tried.
            if(pd.isShowing()){
                pd.dismiss();
            }
            // This always returns to MainFragment, even when some files failed to lock; those
            // are told of first.
            if(failed){
                Toast.makeText(PhotosActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
            // finish removes this screen so back does not return to a grid of paths that were just
            // moved.
            Intent intent = new Intent(PhotosActivity.this, MainFragment.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When pause comes from the screen turning off, finishAffinity closes this activity and
        // those below it in the same task.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if (!isScreenOn) {
            finishAffinity();

        } else {
            isActive = true;
        }
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * readLine strips each line ending and '\n' is appended, so "a\r\nb" is written as "a\nb\n";
     * each line is also printed, and the output file is overwritten, not appended to.
     */
    public void saveFile(String inputPath, String outputPath){

        BufferedWriter writer = null;
        try {

            File inputFile = new File(inputPath);
            FileReader fileReader = new FileReader(inputFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            StringBuilder text = new StringBuilder();

            while ((line = bufferedReader.readLine()) != null) {
                System.out.println(line);
                text.append(line).append('\n');
            }
            bufferedReader.close();


            File outputFile = new File(outputPath);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(outputFile);
            writer = new BufferedWriter(fileWriter);
            writer.write(text.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(writer != null) writer.close();
            } catch (Exception e) {
            }
        }
    }

    //Copy files
    public void copyDirectory(File sourceLocation , File targetLocation)
            throws IOException {
        // The recursion mirrors the tree; mkdir creates one level only, since each parent was made
        // by the call above it.
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // Both streams are closed also when the copy fails.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // Stops when read returns -1 at end of stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Directories are walked recursively, reusing the same leaf name. Any exception, or a file
     * that could not be copied, is reported as false.
     */
    private boolean copyFileOrDirectory(String srcDir, String dstDir, String Name) {

        try {
            File src = new File(srcDir);
            // For a plain file the target is dstDir/Name, so dstDir ".../X" with Name "X" gives
            // ".../X/X".
            File dst = new File(dstDir, Name);

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1, Name);

                }
            } else if (!copyFile(src, dst)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        // This is where the stored-name directory above the copied file is created.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();

            System.out.println("Source " + source.toString());
            // Copies from position 0 up to the source's size at the time of the call.
            destination.transferFrom(source, 0, source.size());
        } catch (Exception e) {
            // Open or transfer errors become false, while an error in close still throws and is
            // turned into false by copyFileOrDirectory.
            return false;
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return true;
    }

    /**
     * Writes one frame of a video as a JPEG passed to SecretFile.encryptVideoImages.
     */
    private void createThumbnailAtTime(String filePath, int timeInSeconds, String destPath, String name) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(filePath);

        //  Create thumbnail image for video
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(timeInSeconds * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

        //  Compress thumbnail image
        ByteArrayOutputStream out;
        try {
            out = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; a null frame makes this call throw, which
            // the catch only logs.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            SecretFile.encryptVideoImages(out.toByteArray(), destPath, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows of the external files table whose DATA column matches the file's path.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // The absolute path is tried only when the canonical one matched nothing and the two
        // differ, as when the path goes through a symbolic link.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Keeps the dot: "a.b.jpg" gives ".jpg"; with no dot lastIndexOf is -1, substring throws, and
     * "" is returned.
     */
    private String getFileExtension(File orgFileUrl){
        String filename = orgFileUrl.getName();
        String ext="";
        try {
            ext = filename.substring(filename.lastIndexOf("."));
        }catch(Exception e){
        }

        return ext;
    }

    /**
     * getName already has no '/', so the first step keeps the whole name; "a.b.jpg" gives "a.b",
     * and a name with no dot gives "".
     */
    private String getFileName(File fileUrl){
        String filename = fileUrl.getName();
        String ext="";
        String name="";

        try {
            name = filename.substring(filename.lastIndexOf("/") + 1);
            ext = name.substring(0, name.lastIndexOf("."));
        }catch(Exception e){
        }

        return ext;
    }

    /**
     * Returns the last segment of the parent directory: "/storage/DCIM/Camera/x.jpg" gives
     * "Camera".
     */
    private String getFolderName(File fileUrl){
        String filename = fileUrl.toString();
        String ext="";
        String name="";

        try {
            ext = filename.substring(0, filename.lastIndexOf("/"));
            name = ext.substring(ext.lastIndexOf("/") + 1);
        }catch(Exception e){
        }

        return name;
    }
}
