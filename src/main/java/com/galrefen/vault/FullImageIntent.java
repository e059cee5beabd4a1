/*
 * Shows one image, named by the launching intent's data URI, full screen and offers actions on it.
 * The actions are turning it in 90-degree steps, a details dialog, sharing, deleting, and locking.
 * Locking encrypts the image into a hidden Base64-named folder tree on external storage, records
 * it through QueryDB, and then deletes the original and its MediaStore rows. onCreate reads the
 * path, binds views, starts the banner ad, wires listeners and loads the image, in that order.
 * That order matters because the listeners and the loader use views bound in initUI. The path
 * string and the File parsed from it are shared by every action.
 */
package com.galrefen.vault;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.viewItem;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.fab.FloatingActionButton;
import com.galrefen.vault.fab.FloatingActionMenu;
import com.galrefen.vault.photoview.PhotoView;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.SecretFile;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FullImageIntent extends AppCompatActivity {
    /**
     * QueryDB used only by the delete dialog; it is created in firstLoad, so it exists only after
     * onCreate has finished.
     */
    private QueryDB db;
    /**
     * QueryDB created in initUI and used by the lock task to insert the record of the encrypted
     * copy.
     */
    private QueryDB qDB;
    private ImageView btnClose;
    private TextView title;

    private FloatingActionMenu img_menu;
    private FloatingActionButton rot_left;
    private FloatingActionButton rot_right;
    private FloatingActionButton img_details;
    private BottomNavigationView bottomNavigationView;
    /**
     * Base64-encoded to form the middle folder of each lock destination.
     */
    private String folderName="";

    /**
     * Display angle of the photo; both rotate buttons keep it within 0, 90, 180 and 270.
     */
    private int rotate_angle=0;
    boolean pageChanged=false;
    PhotoView photo;
    private AdView mAdView;
    private RelativeLayout parent;
    /**
     * File built from the decoded intent URI path; details, share-free actions, lock and delete
     * all act on it.
     */
    File original_file;
    /**
     * Raw intent data string, still URI-encoded; stays empty when the intent has no data.
     */
    String img_original_path="";

    /**
     * Installing a VM policy built with no detections turns off VM-level StrictMode checks, so the
     * file URI put into the share intent does not raise FileUriExposedException.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.fullscreen_intent);
        if(getIntent().getData()!=null){
            img_original_path=getIntent().getData().toString();
        }
        // initUI must run before actionUI and firstLoad, which dereference the views it binds.
        initUI();
        admob_showads();
        actionUI();
        firstLoad();
    }

    /**
     * Sets the toolbar title from the raw path and creates the delete QueryDB. It then resolves
     * the image File and hands it to Glide to decode into the PhotoView.
     */
    private void firstLoad() {
        title.setText(getTitleName(img_original_path));
        db=new QueryDB();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        // Only encoded spaces are turned back into spaces before parsing; the File is built from
        // the URI's path part, so a file URI maps directly to a filesystem path.
        Uri imageUri = Uri.parse(img_original_path.replaceAll("%20"," "));
        original_file=new File(imageUri.getPath());
        Glide.with(getApplicationContext())
                .load(original_file)
                .asBitmap()
                .into(photo);
    }
    public void initUI(){
        rot_left=findViewById(R.id.details_menu_left);
        rot_right=findViewById(R.id.details_menu_right);
        img_details=findViewById(R.id.details_menu_det);
        img_menu=findViewById(R.id.details_menu);
        photo=findViewById(R.id.img_view);
        parent=findViewById(R.id.full_screen_parent);
        btnClose=findViewById(R.id.full_Image_back);
        title=findViewById(R.id.toolbar_title);
        bottomNavigationView=findViewById(R.id.bottom_navigation);
        mAdView=findViewById(R.id.admob_adview);
        qDB=new QueryDB();
    }

    /**
     * Builds one listener shared by the two rotate buttons and the details button. Whichever
     * fires, the sub-buttons are hidden, the menu icon is reset to the edit drawable and the menu
     * is closed.
     */
    private View.OnClickListener onButtonClick(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view==rot_left){
                    // Steps up by 90 and wraps 270 back to 0, so repeated taps give 90, 180, 270,
                    // 0.
                    if(rotate_angle==270){
                        rotate_angle=0;
                        rotate(rotate_angle);
                    }else{
                        rotate_angle+=90;
                        rotate(rotate_angle);
                    }
                    floatbuttonToggle(View.GONE);
                    FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit,null));
                }else if(view==rot_right){
                    // Steps down by 90 and wraps 0 to 270, so from 0 the taps give 270, 180, 90,
                    // 0.
                    if(rotate_angle==0){
                        rotate_angle=360;
                        rotate_angle-=90;
                        rotate(rotate_angle);
                    }else{
                        rotate_angle-=90;
                        rotate(rotate_angle);
                    }

                    floatbuttonToggle(View.GONE);
                    FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit,null));

                }else if(view==img_details){
                    show_info();
                    floatbuttonToggle(View.GONE);
                    FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit,null));

                }
                img_menu.close(true);
            }
        };
    }
    /**
     * Builds a dialog listing name, modification time, size, resolution and extension of
     * original_file. The resolution comes from a bounds-only decode, so the bitmap itself is never
     * loaded.
     */
    public void show_info() {
        viewItem item=new viewItem();
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        LayoutInflater inflater=getLayoutInflater();
        // Only the size is read; a file the decoder cannot read leaves it at -1.
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(original_file.getAbsolutePath(),options);
        View view=inflater.inflate(R.layout.img_info_alert,null);
        final Button ok=view.findViewById(R.id.alert_ok);
        builder.setView(view);
        // No locale is passed, so day and month names follow the device's default locale.
        String date=new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa").format(original_file.lastModified()).toString();
        ArrayList<viewItem> items=new ArrayList<>();
        viewItem item1=new viewItem();
        item1.setTitle("Title:  ");
        item1.setValue(original_file.getName());
        items.add(item1);

        viewItem item2=new viewItem();
        item2.setTitle("Date:  ");
        item2.setValue(date);
        items.add(item2);

        viewItem item3=new viewItem();
        item3.setTitle("size:  ");
        // File length in bytes, as a double, is handed to Common.getTotalSize for formatting; a
        // missing file has length 0.
        item3.setValue(Common.getTotalSize(Double.parseDouble(String.valueOf(original_file.length()))));
        items.add(item3);

        viewItem item4=new viewItem();
        item4.setTitle("Resolution:  ");
        item4.setValue(options.outWidth>0 ? options.outWidth+" X "+options.outHeight : "Unknown");
        items.add(item4);

        viewItem item5=new viewItem();
        item5.setTitle("Format:  ");
        // Takes the text after the last dot, e.g. "beach.png" gives "png". A name with no dot
        // shows "Unknown".
        item5.setValue(original_file.getName().contains(".") ? original_file.getName().substring(original_file.getName().lastIndexOf(".")+1,original_file.getName().length()) :"Unknown");
        items.add(item5);

        final AlertDialog alertDialog=builder.create();
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        // The list lives in the inflated view, so it can be filled after show() without looking it
        // up through the dialog.
        final ListView listView=view.findViewById(R.id.alert_info_list);
        listView.setAdapter(new AppDetailsAdapter(items));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Wires the back arrow, the three bottom navigation actions, the floating menu's open/close
     * behaviour and the listener shared by its sub-buttons.
     */
    private void actionUI() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_share:
                        Intent share_intent=new Intent(android.content.Intent.ACTION_SEND);
                        share_intent.setType("image/jpeg");
                        // The unmodified intent string is shared, with any URI encoding intact,
                        // and always declared as JPEG whatever the file type.
                        share_intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(img_original_path));
                        startActivity(Intent.createChooser(share_intent, "Share image"));
                        break;
                    case R.id.action_lock:
                        try {
                            // Locking runs off the UI thread in setImageFiles, which finishes this
                            // activity when it is done.
                            if(img_original_path!=null)
                                new setImageFiles(FullImageIntent.this,img_original_path).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.action_delete:
                        {
                            AlertDialog alertDialog = AskOption();
                            alertDialog.show();
                            // AlertDialog creates its buttons during show(), so they can only be
                            // fetched and styled after it.
                            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            positiveButton.setTextColor(Color.parseColor("#4385f5"));
                            positiveButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            negativeButton.setTextColor(Color.parseColor("#4385f5"));
                            negativeButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        }
                }
                // Returning false leaves no bottom item shown as selected, so the bar acts as
                // plain action buttons.
                return false;
            }
        });
        img_menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {
                // When opening, the menu is stretched over the whole parent so a tap outside the
                // sub-buttons reaches the menu's own click listener.
                if (b) {
                    floatbuttonToggle(View.VISIBLE);
                    RelativeLayout.LayoutParams rl_param;
                    rl_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    img_menu.setLayoutParams(rl_param);
                    try {
                        // The icon swap to the close drawable is delayed 100 ms, after the menu's
                        // own toggle has run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Common.is_detail_refresh = true;
                                FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_close, null));
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // When closing, the sub-buttons are hidden and the menu shrinks back to its
                    // content size.
                    floatbuttonToggle(View.GONE);
                    RelativeLayout.LayoutParams rl_param;
                    rl_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Common.is_detail_refresh = true;
                                FloatingActionMenu.mMenuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_det_edit, null));
                            }
                        }, 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    img_menu.setLayoutParams(rl_param);
                }
            }
        });
        rot_right.setOnClickListener(onButtonClick());
        rot_left.setOnClickListener(onButtonClick());
        img_details.setOnClickListener(onButtonClick());
        // Because an opened menu fills the parent, any tap on its empty area closes it.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (img_menu.isOpened()) {
                    img_menu.close(true);
                }
            }
        });
    }

    /**
     * Returns the extension including the dot, e.g. "a.jpg" gives ".jpg". With no dot, lastIndexOf
     * gives -1, substring(-1) throws and the result is "".
     */
    private String getFileExtension(File file){
        String name=file.getName();
        try{
            return name.substring(name.lastIndexOf("."));
        }catch (Exception e){
            return "";
        }
    }
    /**
     * Removes the MediaStore Files rows whose DATA column matches this file, first by canonical
     * path and then, if nothing matched, by absolute path.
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
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});

        // The retry runs only when no row was deleted and the two paths differ, e.g. when a
        // symlinked storage prefix makes them unequal.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
            }
        }
    }

    /**
     * Copies src to dstDir/file_name, passing each directory entry back in with the same
     * file_name. It returns false only when an exception escapes, such as the NullPointerException
     * if list() returns null for an unreadable directory.
     */
    private boolean copyFileOrDirectory(String srcDir, String dstDir,String file_name) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, file_name);

            if (src.isDirectory()) {

                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1,file_name);

                }
            } else {
                copyFile(src, dst);

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Creates missing parent folders and an empty destination, then copies the bytes through file
     * channels. An exception during the copy returns false, but one thrown while closing
     * propagates to the caller.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            System.out.println("Source "+source.toString());
            // Copies source.size() bytes into the destination starting at position 0.
            destination.transferFrom(source, 0, source.size());
        }catch (Exception e){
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
     * The toolbar's home item behaves like the back button; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows or hides all three floating sub-buttons together.
     */
    public void floatbuttonToggle(int visibility){
        rot_left.setVisibility(visibility);
        rot_right.setVisibility(visibility);
        img_details.setVisibility(visibility);
    }
    /**
     * Each call animates from 0 to the absolute angle, so the new angle replaces the previous one
     * instead of adding to it. Only the view turns; the file on disk is not rewritten.
     */
    private void rotate(float degree) {
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // Zero duration with fillAfter makes the turned state appear at once and persist after the
        // animation ends.
        rotateAnim.setDuration(0);
        rotateAnim.setFillAfter(true);
        photo.startAnimation(rotateAnim);
    }
    static final int NONE = 0;
    /**
     * Returns the text after the last slash; with no slash, lastIndexOf gives -1, so the whole
     * string comes back. A null path gives "".
     */
    private String getFileName(String path){
        try{
            return path.substring(path.lastIndexOf("/")+1);
        }catch (Exception e){
            return "";
        }
    }
    private String getTitleName(String path){
        try{
            String path_value=path.substring(path.lastIndexOf("/")+1);
            return path_value.substring(0,path_value.lastIndexOf("."));
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Locks the current image in the background. A progress dialog is shown first, then the copy
     * is encrypted, recorded and the original deleted, and afterwards the task returns to
     * MainFragment.
     */
    public class setImageFiles extends AsyncTask<Void,Void,Void>{
        private String path="";
        private FullImageIntent image;
        private ProgressDialog pd;
        public PhotosActivity activity;
        // set when the image could not be locked, so the user is told before leaving
        private boolean failed;

        /**
         * The path argument is kept, but doInBackground works from the outer activity's
         * original_file.
         */
        public setImageFiles(FullImageIntent image,String path){
            this.path=path;
            this.image=image;
        }
        /**
         * The progress dialog cannot be dismissed by touch or back, so the user waits until
         * onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=ProgressDialog.show(FullImageIntent.this,"","Loading...");
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
        }

        /**
         * The destination folder is keyed by app name, folderName and the current minute. The
         * stored name comes from the image's parent folder name, and the source is only deleted
         * after both the encryption and the database insert succeed.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            boolean copied=false;
            String extension="";
            String encKey="";
            try {
                // Locale.US keeps day and month names stable, so the folder name does not depend
                // on the device's language.
                String date=new SimpleDateFormat("EEE, d MMM yyyy hh:mm aaa", Locale.US).format(new Date());
                // A leading dot makes the top folder hidden on Unix-style listings; each path
                // segment is a Base64 encoding without line breaks.
                File folder=new File(Environment.getExternalStorageDirectory(),"."+ Base64.encodeToString(Common.appName.getBytes(),Base64.NO_WRAP)+ File.separator+Base64.encodeToString(folderName.getBytes(),Base64.NO_WRAP)+File.separator+Base64.encodeToString(date.getBytes(),Base64.NO_WRAP));
                if(!folder.exists()){
                    folder.mkdirs();
                }
                String storedName="";
                if(original_file.exists()){
                    extension=getFileExtension(original_file);
                    // The key is the name of the folder holding the image, not the image's own
                    // name.
                    encKey = original_file.getParentFile().getName();
                    // An image of the same folder locked earlier in this minute keeps its copy:
                    // this one's stored name gets a number.
                    storedName=Base64.encodeToString(encKey.getBytes(),Base64.NO_WRAP);
                    // With a parent folder named "Camera", a taken Base64("Camera") is followed by
                    // Base64("Camera2"), then Base64("Camera3"), until one is free.
                    for(int n=2;new File(folder,storedName).exists();n++){
                        storedName=Base64.encodeToString((encKey+n).getBytes(),Base64.NO_WRAP);
                    }
                    // The destination path and stored name are passed to SecretFile.encrypt, whose
                    // boolean result decides whether a record is written.
                    copied=SecretFile.encrypt(original_file.getAbsolutePath(),folder.toString()+File.separator+storedName,storedName);
                }
                if(copied){
                    FileBean fileBean=new FileBean();
                     fileBean.setFile_name(encKey);
                     fileBean.setFile_type("Image");
                     fileBean.setFile_ext(extension);
                     fileBean.setFile_active("1");
                     fileBean.setFile_date(date);
                     fileBean.setFile_modified_date(date);
                     fileBean.setOrg_img_file_url(original_file.getPath());
                     fileBean.setFile_data("");
                     fileBean.setFile_size(Common.getTotalSize(original_file.length()));
                     fileBean.setFile_folder_name(original_file.getParentFile().getName());
                     // The recorded app path repeats storedName as both folder and file under the
                     // minute folder.
                     fileBean.setApp_file_url(folder.toString()+File.separator+storedName+File.separator+storedName);
                     boolean inserted=qDB.insertFile(FullImageIntent.this,fileBean);
                     // A failed insert shows its own toast here and leaves failed unset, so
                     // onPostExecute does not toast a second time; the original file is kept.
                     if(!inserted){
                         // toasts must be shown from the UI thread
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 Toast.makeText(FullImageIntent.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                             }
                         });
                     }else{
                         // The original is deleted only after the record exists, and its
                         // MediaStore rows are removed only if that delete succeeded.
                         if(original_file.exists()){
                             if(original_file.delete()){
                                 deleteFileFromMediaStore(getApplicationContext().getContentResolver(),original_file);
                             }
                         }
                     }
                }else{
                    failed=true;
                }
            }catch (OutOfMemoryError e){
                e.printStackTrace();
                failed=true;
            }catch (Exception e){
                e.printStackTrace();
                failed=true;
            }
            return null;
        }
        /**
         * Runs on the UI thread whatever the outcome, closing the dialog, reporting failure and
         * always leaving for MainFragment.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(pd.isShowing()){ pd.dismiss(); }
            if(failed){ Toast.makeText(FullImageIntent.this,"Something went wrong",Toast.LENGTH_SHORT).show(); }
            startActivity(new Intent(FullImageIntent.this,MainFragment.class));
            FullImageIntent.this.finish();
        }
    }
    /**
     * Builds, but does not show, the delete confirmation. Confirming removes the database entry
     * keyed by the raw intent path, deletes the file and opens ThumbnailImageView.
     */
    private AlertDialog AskOption()
    {
        AlertDialog deleteDialog =new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#000000'>"+getString(R.string.delete)+"</font>"))
                .setMessage(Html.fromHtml("<font color='#BF000000'>"+getString(R.string.do_u_want_to_delete)+"</font>"))
                .setPositiveButton(Html.fromHtml("<font color='#4385f5'>"+getString(R.string.delete)+"</font>"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(img_original_path!=null){
                            try {

                                // Uses db, which firstLoad creates, so this must not run before
                                // onCreate has completed.
                                db.deleteImage(FullImageIntent.this,img_original_path);
                                original_file.delete();
                                startActivity(new Intent(FullImageIntent.this, ThumbnailImageView.class));
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#4385f5'>"+getString(R.string.cancel)+"</font>"), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        return deleteDialog;
    }
    /**
     * Adapter for the details list; each row shows one title and value pair.
     */
    public class AppDetailsAdapter extends BaseAdapter{
        ArrayList<viewItem> data;
        public AppDetailsAdapter(ArrayList<viewItem> data){
            this.data=data;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Rows are bound directly from data in getView, so item lookup and ids are not used.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the view argument offered for reuse is
            // ignored.
            View view1= LayoutInflater.from(getApplicationContext()).inflate(R.layout.info_adapter,null);
            TextView item1=view1.findViewById(R.id.item1);
            TextView item2=view1.findViewById(R.id.item2);
            viewItem list_item=data.get(i);
            item1.setText(list_item.getTitle());
            item2.setText(list_item.getValue());
            return view1;
        }
    }
    /**
     * Keeps the banner ad's lifecycle in step with the activity's resume, pause and destroy.
     */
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
        // If the activity is paused because the screen turned off, every activity in this task is
        // finished.
        if (!((PowerManager) this.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            finishAffinity();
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
     * Ends the app's own process; finishAffinity and the default back handling run only if the
     * process is still alive.
     */
    @Override
    public void onBackPressed(){
        android.os.Process.killProcess(android.os.Process.myPid());
        finishAffinity();
        super.onBackPressed();
    }
    /**
     * Makes the banner visible and requests an ad with default settings. Any exception while
     * setting it up is printed rather than stopping onCreate.
     */
    private void admob_showads() {
        try {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.isShown();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdClosed() {
                }
            });
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
