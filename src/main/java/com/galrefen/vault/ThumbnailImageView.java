/*
 * Shows the locked images of one folder in a grid and lets the user pick several of them to unlock
 * or delete. The folder name comes from the launching intent or from Common.folderName, and the
 * image rows come from QueryDB. Those rows are copied into temp_file_bean, which the
 * ImageAdapterGrid draws; the adapter's getImgPath list holds the ImgID of every picked image. The
 * bottom navigation bar either selects or clears all, or opens a confirmation dialog. On confirm,
 * the dialog matches the selection against temp_file_bean and removes the matched rows, then
 * deletes or decrypts each file and removes its database row and storage directory. When no images
 * remain, or on back with nothing selected, control goes to MainFragment and this screen finishes.
 */
package com.galrefen.vault;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.vault.adapter.ImageAdapter;
import com.galrefen.vault.adapter.ImageAdapterGrid;
import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.ImageDownloaderTask;
import com.galrefen.vault.support.SecretFile;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * This class used to
 * <ul>
 * <li>shows the image from folder</li>
 * <li>multiple image select</li>
 * <li>unlock, delete selected images</li>
 * </ul>
 * </p>
 *
 */

public class ThumbnailImageView extends AppCompatActivity {

    /**
     * Grid that displays temp_file_bean through adapter; its views are invalidated after selection
     * changes so the check marks redraw.
     */
    GridView gv_folder;
    /**
     * Helper used by both confirmation dialogs to remove an image's database row, keyed by its
     * original source path.
     */
    private QueryDB db;
    private BottomNavigationView bottomNavigationView;
    /**
     * Images matched by the last confirmed dialog, each holding only the ImgID and original path
     * needed for the file work; rebuilt on every confirmation.
     */
    private ArrayList<ImageBean> imgBean;
    /**
     * Key for the image query in firstLoad and text of the toolbar title; set once in initUI.
     */
    private String folderName = "";
    private ArrayList<FileBean> file_Bean;
    private QueryDB qDB;
    /**
     * The list shown in the grid and shared with the adapter; select all, back and both dialogs
     * change its checked and enable flags or remove entries, so the adapter must be refreshed
     * after each change.
     */
    private ArrayList<ImageBean> temp_file_bean;
    private DrawerLayout drawerLayout;
    private ImageAdapter imageAdapter;
    private GridLayoutManager mLayoutManager;

    /**
     * Mirrors the select-all menu item: false means the item currently offers select-all, true
     * means it offers unselect-all; toggled on each tap.
     */
    private boolean isSelectAll = false;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView btnBack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the flag right after the ad call means later creations skip the ad until the
        // flag is set true again.
        if (Common.show_fullscreen_ads) {
            Common.admob_fullscreen(this);
            Common.show_fullscreen_ads = false;

        }


        // The layout must be set before initUI looks up views, and initUI must run before
        // actionUI, which needs btnBack, and before firstLoad, which needs folderName and
        // gv_folder.
        setContentView(R.layout.grid_image_view_unlock1);
        // Initialize the ui
        initUI();
        //Actions
        actionUI();
        firstLoad();


    }

    private void initUI() {
        // Initialize db access
        db = new QueryDB();

        gv_folder = (GridView) this.findViewById(R.id.gv_folder);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnBack = (ImageView) findViewById(R.id.image_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        Intent intent = getIntent();

        //Get folder name from the intent, else use the shared one
        if (getIntent().getStringExtra("FolderName") != null) {

            folderName = intent.getExtras().getString("FolderName");

        } else {

            folderName = Common.folderName;
        }

        toolbarTitle.setText(folderName);


    }


    /**
     * Called when the activity will start interacting with the user.
     *
     */
    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Called when activity is going to the background.
     *
     */
    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Loads the folder's locked images from the database and sets up the bottom navigation actions.
     *
     */

    private void firstLoad() {


        // Fetch the images of the folder from the database
        qDB = new QueryDB();
        // Rows are requested with the literal arguments "Image" and "1" together with folderName.
        file_Bean = qDB.getImageDetails(this, "Image", folderName, "1");

        temp_file_bean = new ArrayList<ImageBean>();

        // Each row becomes an ImageBean keyed by its app file URL, with checked and enable both
        // false, so the grid opens with nothing selected.
        for (int i = 0; i < file_Bean.size(); ++i) {

            ImageBean itemGetSet = new ImageBean();
            itemGetSet.setImgID(file_Bean.get(i).getApp_file_url());
            itemGetSet.setOriginal_src_path(file_Bean.get(i).getOrg_img_file_url());
            itemGetSet.setEnable(false);
            itemGetSet.setFileSize(file_Bean.get(i).getFile_size());
            itemGetSet.setFileModified(file_Bean.get(i).getFile_modified_date());
            itemGetSet.setChecked(false);
            temp_file_bean.add(itemGetSet);
        }

        // A folder with at least one image gets a new adapter on the grid; an empty one sends the
        // user to MainFragment and finishes this screen.
        if (temp_file_bean.size() > 0) {
            adapter = new ImageAdapterGrid(ThumbnailImageView.this, temp_file_bean, false);
            gv_folder.setAdapter(adapter);

        } else {


            startActivity(new Intent(getApplicationContext(), MainFragment.class));
            finish();

        }
        // Perform action on item selected
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The listener reads adapter and temp_file_bean at tap time, so it acts on whatever
        // adapter and list the dialogs last left behind.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        AlertDialog dialog;
                        switch (item.getItemId()) {


                            case R.id.action_unlock:

                                // Unlock opens its dialog only when the selection list is non-null
                                // and non-empty; otherwise a plain alert reports that nothing is
                                // selected.
                                if (adapter.getImgPath() != null && adapter.getImgPath().size() > 0) {


                                    dialog = askOptionUnlock();
                                    dialog.show();


                                    // AlertDialog creates its buttons during show(), so they can
                                    // be fetched and recoloured only after the dialog has been
                                    // shown.
                                    Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                                    ok.setTextColor(Color.parseColor("#4385f5"));
                                    ok.setBackgroundColor(Color.parseColor("#FFFFFF"));

                                    cancel.setTextColor(Color.parseColor("#4385f5"));
                                    cancel.setBackgroundColor(Color.parseColor("#FFFFFF"));

                                } else {

                                    // This alert uses the framework android.app builder rather
                                    // than the support one; its OK button has no listener and
                                    // simply closes the alert.
                                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ThumbnailImageView.this);

                                    alert.setTitle(R.string.alert);
                                    alert.setMessage(R.string.unlock_empty_select);
                                    alert.setPositiveButton(R.string.ok, null);


                                    alert.show();

                                }
                                break;
                            case R.id.action_delete:
                                // Same guard as unlock, but opening the delete dialog or the
                                // delete-specific empty-selection message.
                                if (adapter.getImgPath() != null && adapter.getImgPath().size() > 0) {


                                    dialog = askOptionDelete();
                                    dialog.show();

                                    Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                                    ok.setTextColor(Color.parseColor("#4385f5"));
                                    ok.setBackgroundColor(Color.parseColor("#FFFFFF"));

                                    cancel.setTextColor(Color.parseColor("#4385f5"));
                                    cancel.setBackgroundColor(Color.parseColor("#FFFFFF"));

                                } else {
                                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(ThumbnailImageView.this);

                                    alert.setTitle(R.string.alert);
                                    alert.setMessage(R.string.delete_empty_select);
                                    alert.setPositiveButton(R.string.ok, null);


                                    alert.show();

                                }

                                break;

                            case R.id.action_select_all:


                                if (!isSelectAll) {

                                    // The selection is cleared first and then refilled with every
                                    // ImgID in list order, so no ID appears twice; three images
                                    // give a selection of size three.
                                    adapter.getImgPath().clear();
                                    for (int i = 0; i < temp_file_bean.size(); i++) {
                                        temp_file_bean.get(i).setEnable(true);
                                        temp_file_bean.get(i).setChecked(true);
                                        adapter.getImgPath().add(temp_file_bean.get(i).getImgID());
                                    }

                                    // notifyDataSetChanged and invalidateViews are both called so
                                    // cells already on screen redraw their check state.
                                    adapter.notifyDataSetChanged();
                                    gv_folder.invalidateViews();

                                    // Icon and title are swapped so the same menu item offers the
                                    // opposite action on the next tap.
                                    item.setIcon(R.drawable.ic_unselect_all);
                                    item.setTitle(R.string.image_unselect_all);
                                    isSelectAll = true;

                                } else {

                                    // Clearing leaves the selection list empty and every image
                                    // unchecked and disabled, so unlock and delete then show their
                                    // empty-selection alerts.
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


                            default:
                                break;
                        }


                        // Returning false tells BottomNavigationView not to mark the tapped item
                        // as selected, so the bar behaves as a row of action buttons.
                        return false;
                    }
                });
    }

    /**
     * Builds the delete confirmation without showing it; the caller shows it and styles its
     * buttons.
     */
    private AlertDialog askOptionDelete() {

        AlertDialog deleteDialog = new AlertDialog.Builder(this)
                //set title and message
                .setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.delete) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#BF000000'>" + getString(R.string.do_u_want_to_delete) + "</font>"))

                .setPositiveButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.delete) + "</font>"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // With a null or empty selection, confirming only dismisses the dialog.
                        if (adapter.getImgPath() != null && adapter.getImgPath().size() > 0) {

                            ArrayList<String> del_index = new ArrayList<String>();
                            imgBean = new ArrayList<ImageBean>();
                            // Every grid entry is compared case-insensitively with each selected
                            // ID, and the inner break stops at the first match, so an entry is
                            // collected once even if its ID was selected twice; positions go into
                            // del_index in ascending order.
                            for (int i = 0; i < temp_file_bean.size(); i++) {

                                for (int j = 0; j < adapter.getImgPath().size(); j++) {

                                    if (temp_file_bean.get(i).getImgID().equalsIgnoreCase(adapter.getImgPath().get(j))) {

                                        ImageBean itemGetSet = new ImageBean();
                                        itemGetSet.setImgID(temp_file_bean.get(i).getImgID());
                                        itemGetSet.setOriginal_src_path(temp_file_bean.get(i).getOriginal_src_path());

                                        del_index.add(String.valueOf(i));

                                        imgBean.add(itemGetSet);

                                        break;
                                    }

                                }


                            }


                            // Remove from the end so the remaining indexes stay valid
                            for (int k = del_index.size() - 1; k >= 0; k--) {

                                // Integer.parseInt yields an int, so the remove(int index)
                                // overload is used rather than remove(Object). For example,
                                // positions 1 and 3 in a five-item list are removed as 3 then 1,
                                // which leaves the old positions 0, 2 and 4.
                                temp_file_bean.remove(Integer.parseInt(del_index.get(k)));

                            }


                            // Each image is handled in its own try, so an exception is printed and
                            // the loop moves on to the next image.
                            for (int l = 0; l < imgBean.size(); l++) {
                                try {
                                    //Delete image from database
                                    db.deleteImage(ThumbnailImageView.this, imgBean.get(l).getOriginal_src_path());
                                    // ImgID is the stored file's path; its parent directory from
                                    // getFolderName is emptied and then removed. If that path is
                                    // not a directory, listFiles returns null and the resulting
                                    // exception lands in the catch.
                                    File file = new File(getFolderName(imgBean.get(l).getImgID()));
                                    File[] children = file.listFiles();
                                    //Loop through the files and delete them
                                    for (File child : children)
                                        child.delete();
                                    file.delete(); // Delete the folder
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                            // With images left, the old adapter's selection is cleared and a fresh
                            // adapter is built over the trimmed list and set on the grid; with none
                            // left, the user goes to MainFragment.
                            if (temp_file_bean.size() > 0) {


                                adapter.getImgPath().clear();
                                isSelectAll = false;
                                bottomNavigationView.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all).setTitle(R.string.image_select_all);
                                adapter = new ImageAdapterGrid(ThumbnailImageView.this, temp_file_bean, false);
                                gv_folder.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                gv_folder.invalidateViews();
                            } else {


                                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                                finish();
                            }


                        }


                        dialog.dismiss();
                    }

                })


                .setNegativeButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.cancel) + "</font>"), new DialogInterface.OnClickListener() {

                    // Cancelling only closes the dialog; the selection and the list are left as
                    // they were.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })


                .create();
        return deleteDialog;

    }

    /**
     * Builds the unlock confirmation. On confirm, selected images are matched as in
     * askOptionDelete, each one is passed to SecretFile.decrypt, and those put back are dropped
     * from the list.
     */
    private AlertDialog askOptionUnlock() {

        AlertDialog unlockDialog = new AlertDialog.Builder(this)
                //set title and message
                .setTitle(Html.fromHtml("<font color='#000000'>" + getString(R.string.image_unlock) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#BF000000'>" + getString(R.string.do_u_want_to_unlock) + "</font>"))

                .setPositiveButton(Html.fromHtml("<font color='#4385f5'>" + getString(R.string.image_unlock) + "</font>"), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        ArrayList<String> del_index = new ArrayList<String>();
                        imgBean = new ArrayList<ImageBean>();
                        for (int i = 0; i < temp_file_bean.size(); i++) {

                            for (int j = 0; j < adapter.getImgPath().size(); j++) {

                                if (temp_file_bean.get(i).getImgID().equalsIgnoreCase(adapter.getImgPath().get(j))) {

                                    ImageBean itemGetSet = new ImageBean();
                                    itemGetSet.setImgID(temp_file_bean.get(i).getImgID());
                                    itemGetSet.setOriginal_src_path(temp_file_bean.get(i).getOriginal_src_path());

                                    del_index.add(String.valueOf(i));

                                    imgBean.add(itemGetSet);

                                    break;
                                }

                            }


                        }


                        for (int l = 0; l < imgBean.size(); l++) {

                            // decrypt receives the stored file path, the directory of the original
                            // path and the original file name; for example, an original path
                            // /a/b/c.jpg gives /a/b and c.jpg. The database row, the media scan
                            // and the directory removal run only when decrypt returns true.
                            boolean isDeleted = false;
                            try {

                                //Unlock file
                                isDeleted = SecretFile.decrypt(imgBean.get(l).getImgID(), getFolderName(imgBean.get(l).getOriginal_src_path()), getFileName(imgBean.get(l).getOriginal_src_path()));
                                if (isDeleted) {

                                    db.deleteImage(ThumbnailImageView.this, imgBean.get(l).getOriginal_src_path());

                                    // The media scanner is asked to index the file at its original
                                    // path; the completion callback does nothing.
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imgBean.get(l).getOriginal_src_path()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });
                                    // As in delete, the stored file's parent directory is emptied
                                    // and then removed.
                                    File file = new File(getFolderName(imgBean.get(l).getImgID()));
                                    File[] children = file.listFiles();
                                    //Loop through the files and delete them
                                    for (File child : children) {
                                        child.delete();
                                    }
                                    file.delete(); // Delete the folder
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An image that could not be put back stays locked, and in the grid.
                            if (!isDeleted) {
                                del_index.set(l, null);
                            }


                        }

                        // Positions are removed from the highest down, as in the delete dialog, so
                        // earlier positions keep pointing at the right entries.
                        for (int k = del_index.size() - 1; k >= 0; k--) {

                            if (del_index.get(k) != null)
                                temp_file_bean.remove(Integer.parseInt(del_index.get(k)));

                        }
                        // Remaining images are reset to unchecked and disabled and the old
                        // selection is cleared. A new adapter is then set on the grid so the view
                        // shows the trimmed list.
                        if (temp_file_bean.size() > 0) {

                            for (int i = 0; i < temp_file_bean.size(); i++) {
                                temp_file_bean.get(i).setEnable(false);
                                temp_file_bean.get(i).setChecked(false);

                            }

                            adapter.getImgPath().clear();
                            isSelectAll = false;
                            bottomNavigationView.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all).setTitle(R.string.image_select_all);
                            adapter = new ImageAdapterGrid(ThumbnailImageView.this, temp_file_bean, false);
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

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })


                .create();
        return unlockDialog;

    }


    /**
     * Returns the text after the last '/', so /a/b/c.jpg gives c.jpg. A path with no '/' comes
     * back whole, because lastIndexOf gives -1 and the call becomes substring(0); a null path
     * yields the empty string via the catch.
     */
    private String getFileName(String original_src_path) {
        try {
            return original_src_path.substring(original_src_path.lastIndexOf("/") + 1);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the text before the last '/', so /a/b/c.jpg gives /a/b. A path without '/' makes
     * substring(0, -1) throw, and that case or a null path yields the empty string.
     */
    private String getFolderName(String path) {
        try {
            return path.substring(0, path.lastIndexOf("/"));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // A back press while images are selected only clears the selection and redraws; the screen
        // stays open.
        if (adapter.getImgPath().size() > 0) {
            adapter.getImgPath().clear();

            for (int i = 0; i < temp_file_bean.size(); i++) {

                temp_file_bean.get(i).setChecked(false);
                temp_file_bean.get(i).setEnable(false);
            }
            adapter.notifyDataSetChanged();
            gv_folder.invalidateViews();
            // The select-all item offers to select all again.
            isSelectAll = false;
            bottomNavigationView.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all).setTitle(R.string.image_select_all);

        } else {


            try {

                // With nothing selected, each thumbnail task held by the adapter is cancelled and
                // told to quit before leaving; the casts give access to ImageDownloaderTask's
                // quit.
                for (int k = 0; k < adapter.getmTasks().size(); k++) {
                    adapter.getmTasks().get(k).cancel(true);
                    adapter.getmTasks().get(k).quit();

                }
                // The adapter is dropped before MainFragment is started. If any step here throws,
                // the exception is printed and this screen stays open.
                adapter = null;
                startActivity(new Intent(getApplicationContext(), MainFragment.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Grid adapter over temp_file_bean whose getImgPath list is the selection of ImgIDs. It is
     * read by the navigation listener, both dialogs and onBackPressed, and the dialogs replace it
     * with a new instance after removing images.
     */
    private ImageAdapterGrid adapter;

    /**
     * The toolbar back arrow goes straight to MainFragment and finishes; unlike onBackPressed, it
     * neither clears the selection nor cancels thumbnail tasks.
     */
    private void actionUI() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(ThumbnailImageView.this, MainFragment.class));
                finish();
            }
        });
    }


    /**
     * Returns the current field, which a dialog may have replaced or onBackPressed may have set to
     * null.
     */
    public ImageAdapterGrid getAdapter() {
        return adapter;
    }

    /**
     * Only the field changes; the grid keeps whatever adapter it was last given.
     */
    public void setAdapter(ImageAdapterGrid adapter) {
        this.adapter = adapter;
    }

}
