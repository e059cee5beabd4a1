/*
 * Reads the file path of every image or video that MediaStore lists, groups the paths by parent
 * directory and shows one grid cell per group. Common.isVideo, which MainFragment sets from its
 * current tab before opening this screen, chooses the MediaStore table, the title and whether
 * cells show a play icon. The groups live in the static al_images list, and a tap passes the index
 * into that list to PhotosActivity as the extra "value". getFolders clears and refills the list on
 * each onCreate. Both a tap and back start the next screen and then finish this one.
 */
package com.galrefen.vault;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrefen.vault.support.Common;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the device's folders of images, or of videos when Common.isVideo, from MediaStore, each
 * with its name, count and first item. A tap opens PhotosActivity with the folder's index in
 * al_images.
 */
public class GalleryFolder extends AppCompatActivity {

    /**
     * Static so the index handed to PhotosActivity still points into it after this screen
     * finishes; each onCreate rebuilds it, so an index only means something against the latest
     * build.
     */
    public static ArrayList<ImageFolder> al_images = new ArrayList<>();
    private GridView gv_folder;
    private ImageView full_Image_back;
    private TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_folder);
        createInstance();
        getFolders();
        actionUI();
    }

    private void createInstance() {
        gv_folder = findViewById(R.id.gv_folder);
        full_Image_back = findViewById(R.id.full_Image_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(Common.isVideo ? R.string.select_videos : R.string.select_images);
    }

    /**
     * Groups the files MediaStore lists by the folder that holds them, in the order it lists them.
     */
    private void getFolders() {
        // The list is static and outlives this activity, so without this clear a second visit
        // would list every folder twice.
        al_images.clear();
        Uri uri = Common.isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the file path column is requested, with no filter and no sort order, so folders and
        // files come in whatever order the provider returns.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A null cursor leaves al_images empty, so the grid shows nothing instead of crashing.
        if (cursor == null) {
            return;
        }
        // Keyed by parent directory; LinkedHashMap keeps folders in the order their first file
        // appeared, e.g. /a/1.jpg, /b/2.jpg, /a/3.jpg give folder /a with 2 files, then /b with 1.
        LinkedHashMap<String, ImageFolder> folders = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            ImageFolder folder = folders.get(file.getParent());
            if (folder == null) {
                folder = new ImageFolder(file.getParent());
                folders.put(file.getParent(), folder);
            }
            // A folder is only created here together with its first path, so every ImageFolder
            // holds at least one path, and getView relies on that.
            folder.al_imagepath.add(file.getPath());
        }
        cursor.close();
        al_images.addAll(folders.values());
    }

    private void actionUI() {
        gv_folder.setAdapter(new FolderAdapter());
        gv_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equals the index in al_images because the adapter reads that list
                // directly with no filtering.
                startActivity(new Intent(GalleryFolder.this, PhotosActivity.class).putExtra("value", position));
                finish();
            }
        });
        full_Image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(GalleryFolder.this, MainFragment.class));
        finish();
    }

    /**
     * One folder of the device's gallery and the paths of its files.
     */
    public static class ImageFolder {
        private final String str_folder;
        private final ArrayList<String> al_imagepath = new ArrayList<>();

        ImageFolder(String str_folder) {
            this.str_folder = str_folder;
        }

        public ArrayList<String> getAl_imagepath() {
            return al_imagepath;
        }
    }

    private class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return al_images.size();
        }

        @Override
        public Object getItem(int position) {
            return al_images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(GalleryFolder.this).inflate(R.layout.image_folder_adapter, parent, false);
            }
            // The label is the folder's last path segment followed by its file count, e.g. "Camera
            // (12)".
            ImageFolder folder = al_images.get(position);
            ((TextView) view.findViewById(R.id.imgage_folder_name)).setText(
                    new File(folder.str_folder).getName() + " (" + folder.al_imagepath.size() + ")");
            view.findViewById(R.id.img_play_icon).setVisibility(Common.isVideo ? View.VISIBLE : View.GONE);
            // Uses the folder's first file as its thumbnail; index 0 always exists because
            // getFolders never makes an empty folder.
            Glide.with(GalleryFolder.this).load(new File(folder.al_imagepath.get(0))).centerCrop()
                    .into((ImageView) view.findViewById(R.id.img_folder));
            return view;
        }
    }
}
