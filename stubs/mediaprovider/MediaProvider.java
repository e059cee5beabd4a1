/*
 * Stand-in for the device's media provider (authority "media"), which the host does not give:
 * Robolectric's own neither reflects files on disk nor answers the _data column. It answers from
 * the files under external storage, outside hidden folders: a query on an images or video URI
 * lists those files in the _data column (GalleryFolder), a URI ending in an id gives the file at
 * that place of the list (a picked item, for FolderImageView and FolderVideoView), and a delete by
 * _data removes that file (PhotosActivity, FullImageIntent). Register it as Android's own would be:
 * Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().contains("video") ? "video/" : "image/";
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        addFiles(Environment.getExternalStorageDirectory(), kind, cursor);
        String id = uri.getLastPathSegment();
        if (id.matches("\\d+") && cursor.moveToPosition(Integer.parseInt(id))) {
            MatrixCursor one = new MatrixCursor(cursor.getColumnNames());
            one.addRow(new Object[]{cursor.getString(0)});
            return one;
        }
        return cursor;
    }

    private void addFiles(File folder, String kind, MatrixCursor cursor) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addFiles(file, kind, cursor);
            } else {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(name.lastIndexOf('.') + 1).toLowerCase());
                if (type != null && type.startsWith(kind)) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return new File(selectionArgs[0]).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
