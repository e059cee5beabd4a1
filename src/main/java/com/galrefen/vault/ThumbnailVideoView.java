/*
 * Shows the hidden videos of one vault folder as a grid and lets the user select them to delete
 * them or restore them to where they came from. The folder name comes from the intent or from
 * Common, and QueryDB's video records for it are copied into temp_file_bean, where each
 * ImageBean's imgID is the vault copy's path and its original path is the file's former location.
 * The adapter keeps the selected imgIDs in its getImgPath list, which the bottom navigation's
 * select-all toggle, the confirm dialogs and the back key all read and clear. When no videos
 * remain, or on back with nothing selected, control moves to MainFragment and this activity
 * finishes.
 */
package com.galrefen.vault;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.vault.adapter.ImageAdapter;
import com.galrefen.vault.adapter.VideoAdapterGrid;
import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.GridSpacingItemDecoration;
import com.galrefen.vault.support.SecretFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailVideoView extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ImageAdapter imageAdapter;
    /**
     * Raw records returned by QueryDB; firstLoad and createInstance each replace this list with a
     * fresh query result.
     */
    private ArrayList<FileBean> file_Bean;
    /**
     * Selected entries gathered when a dialog is confirmed, rebuilt from scratch on every confirm,
     * so it only ever holds the current batch.
     */
    private ArrayList<ImageBean> imgBean;
    /**
     * Backing list of the grid; the adapter is built on this same list, so setEnable and
     * setChecked calls here change what the grid draws once it is redrawn.
     */
    private ArrayList<ImageBean> temp_file_bean;
    private GridLayoutManager mLayoutManager;
    private Toolbar toolbar;
    private ImageView btnBack;
    private TextView toolbarTitle;
    private RecyclerView img_file_rv;
    /**
     * Replaced by a new instance after each delete or unlock; its getImgPath list is the selection
     * that every action reads.
     */
    private VideoAdapterGrid adapter;
    private QueryDB qDB;
    /**
     * Starts empty and is set in initUI, which must run before firstLoad queries with it.
     */
    private String folderName = "";
    boolean isLoading = false;
    boolean userScrolled = false;
    GridView gv_folder;
    int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 5;
    private BottomNavigationView bottomNavigationView;
    /**
     * Decides whether the select-all item selects everything or clears the selection, and is
     * flipped on each use.
     */
    private boolean isSelectAll = false;
    /**
     * Used for deleting records, while qDB is used for loading them.
     */
    private QueryDB db;
    /**
     * Set to true in onPause whenever the screen is still on.
     */
    private boolean isActive = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen ad shows at most once, because the shared flag is cleared right after it
        // is requested.
        if(Common.show_fullscreen_ads) {
            Common.admob_fullscreen(this);
            Common.show_fullscreen_ads = false;
        }
        setContentView(R.layout.grid_image_view_unlock1);
        // initUI must come first, because actionUI needs btnBack and firstLoad needs folderName.
        initUI();
        actionUI();
        firstLoad();
    }

    private void initUI(){
        db = new QueryDB();
        gv_folder = (GridView) findViewById(R.id.gv_folder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (ImageView) findViewById(R.id.image_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        Intent intent = getIntent();
        // An explicit FolderName extra wins; without one, the last folder kept in Common is used
        // instead.
        if (getIntent().getStringExtra("FolderName") != null) {
            folderName = intent.getExtras().getString("FolderName");
        } else {
            folderName = Common.folderName;
        }
        toolbarTitle.setText(folderName);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before relaunching, so the new instance's own onResume does not
        // relaunch again; finish drops this copy, so only the reloaded grid stays on the stack.
        if (Common.is_resume_needed) {
            Common.is_resume_needed = false;
            Intent intent = new Intent(getApplicationContext(), ThumbnailVideoView.class);
            intent.putExtra("FolderName", Common.folderName);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Leaving the vault when the screen is switched off
        if (!powerManager.isScreenOn()) {
            finishAffinity();
        } else {
            // Reached only while the screen is on, so a pause that finishes the whole task never
            // sets this field.
            isActive = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the folder's records with type "Video" and flag "1" and turns them into unselected
     * grid items.
     */
    private void firstLoad() {
        qDB = new QueryDB();
        file_Bean = qDB.getImageDetails(this, "Video", folderName, "1");
        temp_file_bean = new ArrayList<>();
        // Each record becomes one item: app_file_url becomes imgID and org_img_file_url becomes
        // the original source path, both starting unchecked and disabled.
        for (int i = 0; i < file_Bean.size(); i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setImgID(file_Bean.get(i).getApp_file_url());
            imageBean.setOriginal_src_path(file_Bean.get(i).getOrg_img_file_url());
            imageBean.setEnable(false);
            imageBean.setChecked(false);
            temp_file_bean.add(imageBean);
        }
        // An empty folder leaves nothing to show, so the user is sent back to MainFragment.
        if (temp_file_bean.size() > 0) {
            adapter = new VideoAdapterGrid(this, temp_file_bean, false);
            gv_folder.setAdapter(adapter);
        } else {
            startActivity(new Intent(getApplicationContext(), MainFragment.class));
            finish();
        }
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                AlertDialog alert;
                switch (item.getItemId()) {
                    case R.id.action_select_all:
                        // The path list is cleared before adding, so it never holds duplicates;
                        // with four videos it ends with exactly four imgIDs.
                        if (!isSelectAll) {
                            adapter.getImgPath().clear();
                            for (int i = 0; i < temp_file_bean.size(); i++) {
                                temp_file_bean.get(i).setEnable(true);
                                temp_file_bean.get(i).setChecked(true);
                                adapter.getImgPath().add(temp_file_bean.get(i).getImgID());
                            }
                            // notifyDataSetChanged refreshes the adapter's data, and
                            // invalidateViews redraws the cells already on screen so their check
                            // marks change at once.
                            adapter.notifyDataSetChanged();
                            gv_folder.invalidateViews();
                            item.setIcon(R.drawable.ic_unselect_all);
                            item.setTitle(R.string.image_unselect_all);
                            isSelectAll = true;
                        } else {
                            // Unselecting clears both the path list and every item's flags, so the
                            // adapter and the items agree again.
                            adapter.getImgPath().clear();
                            for (int i = 0; i < temp_file_bean.size(); i++) {
                                temp_file_bean.get(i).setEnable(false);
                                temp_file_bean.get(i).setChecked(false);
                            }
                            adapter.notifyDataSetChanged();
                            gv_folder.invalidateViews();
                            item.setIcon(R.drawable.ic_select_all);
                            item.setTitle(R.string.image_select_all);
                            isSelectAll = false;
                        }
                        break;
                    case R.id.action_delete:
                        // The confirm dialog opens only when at least one video is selected;
                        // otherwise a plain alert explains that nothing is selected.
                        if (adapter.getImgPath() != null && adapter.getImgPath().size() > 0) {
                            alert = askOptionDelete();
                            alert.show();
                            // The buttons are styled after show(), once the dialog has built its
                            // views.
                            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                            positiveButton.setTextColor(Color.parseColor("#4385f5"));
                            positiveButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            negativeButton.setTextColor(Color.parseColor("#4385f5"));
                            negativeButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ThumbnailVideoView.this);
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.delete_empty_select);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }
                        break;
                    case R.id.action_unlock:
                        if (adapter.getImgPath() != null && adapter.getImgPath().size() > 0) {
                            alert = askOptionUnlock();
                            alert.show();
                            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                            Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                            positiveButton.setTextColor(Color.parseColor("#4385f5"));
                            positiveButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            negativeButton.setTextColor(Color.parseColor("#4385f5"));
                            negativeButton.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ThumbnailVideoView.this);
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.unlock_empty_select);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }
                        break;
                }
                // Returning false keeps the pressed item from being shown as the selected tab, so
                // the bar works as a row of action buttons.
                return false;
            }
        });
    }

    /**
     * A plain file is copied to dstDir/filename; for example srcDir "/v/x/f", dstDir "/d" and
     * filename "clip.mp4" copy "/v/x/f" to "/d/clip.mp4". A directory is walked child by child,
     * with the destination path passed as the next dstDir, and any exception makes the result
     * false.
     */
    private boolean copyFileOrDirectory(String srcDir, String dstDir, String filename) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, filename);
            if (src.isDirectory()) {
                String[] files = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(src, files[i]).getPath());
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1, filename);
                }
            } else {
                if (!copyFile(src, dst)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parent folders and the target file are created first, then the whole source is written
     * through channels from position 0 over its full size. The result is true only if the transfer
     * ends without an exception, and both channels are closed in every case.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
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
            destination.transferFrom(source, 0, source.size());
            return true;
        } catch (Exception e) {
            // A failed copy is reported through the false result
        } finally {
            if (source != null) {
                // An IOException thrown while closing leaves this method; copyFileOrDirectory
                // catches it and returns false.
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return false;
    }

    /**
     * Builds the delete confirmation; only the positive button changes data, and both buttons
     * dismiss the dialog.
     */
    private AlertDialog askOptionDelete() {
        AlertDialog deleteDialog = new AlertDialog.Builder(ThumbnailVideoView.this)
                .setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.delete) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#BF000000'>" + getString(R.string.do_u_want_to_delete) + "</font>"))
                .setPositiveButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.delete) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is checked again here, so an empty selection only
                        // dismisses the dialog.
                        if (adapter.getImgPath() != null && adapter.getImgPath().size() > 0) {
                            List<String> id = new ArrayList<>();
                            imgBean = new ArrayList<>();
                            // Each grid item is compared with every selected path, ignoring case,
                            // and the inner loop stops at the first match, so each item is
                            // recorded once. Indices are collected in rising order; for five items
                            // with items 1 and 3 selected, id becomes ["1","3"].
                            for (int i = 0; i < temp_file_bean.size(); i++) {
                                for (int j = 0; j < adapter.getImgPath().size(); j++) {
                                    if (temp_file_bean.get(i).getImgID().equalsIgnoreCase(adapter.getImgPath().get(j))) {
                                        ImageBean bean = new ImageBean();
                                        bean.setImgID(temp_file_bean.get(i).getImgID());
                                        bean.setOriginal_src_path(temp_file_bean.get(i).getOriginal_src_path());
                                        id.add(String.valueOf(i));
                                        imgBean.add(bean);
                                        break;
                                    }
                                }
                            }
                            // Remove from the end so earlier indices stay valid
                            for (int k = id.size() - 1; k >= 0; k--) {
                                // parseInt yields an int, so remove(int) drops the item at that
                                // index rather than looking up an equal object.
                                temp_file_bean.remove(Integer.parseInt(id.get(k)));
                            }
                            // Delete all file from custom folder and also delete folder
                            for (int i = 0; i < imgBean.size(); i++) {
                                try {
                                    // The record is deleted by its original path; then the folder
                                    // holding the vault copy is emptied and removed. For an imgID
                                    // "/v/abc/f", that folder is "/v/abc".
                                    db.deleteImage(ThumbnailVideoView.this, imgBean.get(i).getOriginal_src_path());
                                    File del_file = new File(getFolderName(imgBean.get(i).getImgID()));
                                    for (File child : del_file.listFiles()) {
                                        child.delete();
                                    }
                                    del_file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A new adapter starts with an empty selection; clearing the old
                            // adapter's list first keeps it from holding stale paths.
                            if (temp_file_bean.size() > 0) {
                                adapter.getImgPath().clear();
                                isSelectAll = false;
                                bottomNavigationView.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all).setTitle(R.string.image_select_all);
                                adapter = new VideoAdapterGrid(ThumbnailVideoView.this, temp_file_bean, false);
                                gv_folder.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                                finish();
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return deleteDialog;
    }

    /**
     * Builds the restore confirmation; its positive handler runs the same selection matching as
     * delete, and removes only the videos copied back.
     */
    private AlertDialog askOptionUnlock() {
        AlertDialog unlockDialog = new AlertDialog.Builder(ThumbnailVideoView.this)
                .setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.image_unlock) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#BF000000'>" + getString(R.string.do_u_want_to_unlock) + "</font>"))
                .setPositiveButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.image_unlock) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> id = new ArrayList<>();
                        imgBean = new ArrayList<>();
                        for (int i = 0; i < temp_file_bean.size(); i++) {
                            for (int j = 0; j < adapter.getImgPath().size(); j++) {
                                if (temp_file_bean.get(i).getImgID().equalsIgnoreCase(adapter.getImgPath().get(j))) {
                                    ImageBean bean = new ImageBean();
                                    bean.setImgID(temp_file_bean.get(i).getImgID());
                                    bean.setOriginal_src_path(temp_file_bean.get(i).getOriginal_src_path());
                                    id.add(String.valueOf(i));
                                    imgBean.add(bean);
                                    break;
                                }
                            }
                        }
                        // Copy each file back to its original location, then delete it from the custom folder and delete the folder
                        for (int i = 0; i < imgBean.size(); i++) {
                            boolean copied = false;
                            try {
                                // The vault copy is the source, and the original path is split
                                // into a folder and a file name for the destination. For example,
                                // "/sdcard/Movies/clip.mp4" gives "/sdcard/Movies" and "clip.mp4".
                                // The record and the vault folder are removed only when this copy
                                // reports success.
                                copied = copyFileOrDirectory(imgBean.get(i).getImgID(),getFolderName(imgBean.get(i).getOriginal_src_path()),getFileName(imgBean.get(i).getOriginal_src_path()));
                                if(copied) {
                                    db.deleteImage(ThumbnailVideoView.this, imgBean.get(i).getOriginal_src_path());
                                    // Scanning the restored path lets the media store index the
                                    // file again; the completion callback does nothing.
                                    MediaScannerConnection.scanFile(getApplicationContext(),
                                            new String[]{imgBean.get(i).getOriginal_src_path()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
                                    // Same cleanup as delete: every file in the folder that holds
                                    // the vault copy is removed, then the folder itself.
                                    File del_file = new File(getFolderName(imgBean.get(i).getImgID()));
                                    for (File child : del_file.listFiles()) {
                                        child.delete();
                                    }
                                    del_file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A video that could not be copied back stays locked, and in the grid.
                            if (!copied) {
                                id.set(i, null);
                            }
                        }
                        for (int k = id.size() - 1; k >= 0; k--) {
                            if (id.get(k) != null)
                                temp_file_bean.remove(Integer.parseInt(id.get(k)));
                        }
                        if (temp_file_bean.size() > 0) {
                            // Remaining items are reset to unselected before being handed to the
                            // new adapter.
                            isSelectAll = false;
                            bottomNavigationView.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all).setTitle(R.string.image_select_all);
                            for (int i = 0; i < temp_file_bean.size(); i++) {
                                temp_file_bean.get(i).setEnable(false);
                                temp_file_bean.get(i).setChecked(false);
                            }
                            adapter.getImgPath().clear();
                            adapter = new VideoAdapterGrid(ThumbnailVideoView.this, temp_file_bean, false);
                            gv_folder.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            startActivity(new Intent(getApplicationContext(), MainFragment.class));
                            finish();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.cancel) + "</font>"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return unlockDialog;
    }

    /**
     * Returns the text after the last slash, for example "clip.mp4" from "/a/clip.mp4". With no
     * slash, lastIndexOf gives -1 and the whole string comes back; a null input ends in the catch
     * and gives "".
     */
    private String getFileName(String fileName) {
        try {
            int slashIndex = fileName.lastIndexOf("/");
            return fileName.substring(slashIndex + 1);
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Returns the text before the last slash, for example "/a" from "/a/clip.mp4". A path whose
     * only slash is at the start gives "", and with no slash, substring(0, -1) throws, so the
     * catch also gives "".
     */
    private String getFolderName(String folderName) {
        try {
            int slashIndex = folderName.lastIndexOf("/");
            return folderName.substring(0, slashIndex);
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Loads the folder's "Image" records into a three-column RecyclerView grid with an adapter and
     * spacing decoration.
     */
    private void createInstance() {
        qDB = new QueryDB();
        file_Bean = qDB.getImageDetails(this, "Image", folderName, "1");
        RecyclerView rcView = (RecyclerView) findViewById(R.id.image_view_recycler_view);
        mLayoutManager = new GridLayoutManager(this, 3);
        rcView.setLayoutManager(mLayoutManager);
        imageAdapter = new ImageAdapter(file_Bean, this);
        rcView.setAdapter(imageAdapter);
        rcView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rcView.addItemDecoration(new GridSpacingItemDecoration(3, 0, true));
    }

    /**
     * The first back press only clears an active selection; a later press with nothing selected
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (adapter.getImgPath().size() > 0) {
            adapter.getImgPath().clear();
            for (int i = 0; i < temp_file_bean.size(); i++) {
                temp_file_bean.get(i).setChecked(false);
                temp_file_bean.get(i).setEnable(false);
            }
            adapter.notifyDataSetChanged();
            gv_folder.invalidateViews();
            isSelectAll = false;
            bottomNavigationView.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all).setTitle(R.string.image_select_all);
        } else {
            try {
                // Each pending thumbnail task is cancelled and quit before leaving, so none keeps
                // running for a grid that is gone. If this throws, the exception is printed and
                // the activity stays open.
                for (int i = 0; i < adapter.getmTasks().size(); i++) {
                    adapter.getmTasks().get(i).cancel(true);
                    adapter.getmTasks().get(i).quit();
                }
                // The adapter reference is dropped before moving to MainFragment and finishing.
                adapter = null;
                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the bytes that SecretFile.decrypt gives for the path, or null when decrypt throws.
     */
    private byte[] getImageByte(String imgPath) {
        byte[] imgByte = null;
        try {
            imgByte = SecretFile.decrypt(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgByte;
    }

    /**
     * The toolbar back arrow goes straight to MainFragment, without the selection clearing or task
     * cancelling that onBackPressed does.
     */
    private void actionUI() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ThumbnailVideoView.this, MainFragment.class));
                finish();
            }
        });
    }
}
