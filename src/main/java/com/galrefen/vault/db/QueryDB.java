/*
 * Runs the app's reads and writes on the filedetails table, with each method opening its own
 * SecretDB helper, running one statement and closing the database. insertFile adds rows. Reads
 * list rows by type for folders, or by type, folder and active flag for files, and update and
 * delete match rows on the original file URL. Failures are printed and turned into false or an
 * empty list, except in deleteImage, which has no catch.
 */
package com.galrefen.vault.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.bean.FolderBean;
import com.galrefen.vault.db.TableDB.TB_FILE_DETAIL;

import java.util.ArrayList;

public class QueryDB {


    /**
     * Returns true when the row was inserted; file_id is left out so that AUTOINCREMENT assigns
     * it.
     */
    public boolean insertFile(Context con, FileBean obj) {
        SQLiteOpenHelper dbg = new SecretDB(con, TableDB.DB_NAME, null, TableDB.DB_VERSION);
        SQLiteDatabase db = dbg.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put(TB_FILE_DETAIL.CL_2_FILE_NAME, obj.getFile_name());
            values.put(TB_FILE_DETAIL.CL_3_FILE_TYPE, obj.getFile_type());
            values.put(TB_FILE_DETAIL.CL_4_FILE_EXT, obj.getFile_ext());
            values.put(TB_FILE_DETAIL.CL_5_FILE_ACTIVE, obj.getFile_active());
            values.put(TB_FILE_DETAIL.CL_6_FILE_DATE, obj.getFile_date());
            values.put(TB_FILE_DETAIL.CL_7_FILE_MODIFIED_DATE, obj.getFile_modified_date());
            values.put(TB_FILE_DETAIL.CL_8_ORIGINAL_FILE_URL, obj.getOrg_img_file_url());
            values.put(TB_FILE_DETAIL.CL_9_FILE_DATA, obj.getFile_data());
            values.put(TB_FILE_DETAIL.CL_10_FILE_SIZE, obj.getFile_size());
            values.put(TB_FILE_DETAIL.CL_11_FILE_FOLDER_NAME, obj.getFile_folder_name());
            values.put(TB_FILE_DETAIL.CL_12_APP_FILE_URL, obj.getApp_file_url());


            long result = db.insert(TB_FILE_DETAIL.NAME, null, values);
            // SQLiteDatabase.insert reports a failed insert as -1 rather than throwing.
            if (result == -1) {
                return false;
            } else {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // Runs after either return, so the database and helper are closed on success, failure
            // and exception alike.
            db.close();
            dbg.close();
        }
    }


    /**
     * Returns one FolderBean per matching file row, not one per distinct folder, so a folder
     * holding three files appears three times. No match, or an error, gives an empty list.
     */
    public ArrayList<FolderBean> getFolderDetails(Context con, String File_Type) {

        ArrayList<FolderBean> folderName = new ArrayList<>();
        try {
            SQLiteOpenHelper dbg = new SecretDB(con, TableDB.DB_NAME, null, TableDB.DB_VERSION);
            SQLiteDatabase db = dbg.getReadableDatabase();

            // String.valueOf on a null type yields the text "null", which is then compared as a
            // literal value.
            Cursor cursor = db.rawQuery("SELECT " + TB_FILE_DETAIL.CL_11_FILE_FOLDER_NAME + ", " + TB_FILE_DETAIL.CL_12_APP_FILE_URL + "," + TB_FILE_DETAIL.CL_10_FILE_SIZE + "," + TB_FILE_DETAIL.CL_7_FILE_MODIFIED_DATE + " FROM " + TB_FILE_DETAIL.NAME + " where " + TB_FILE_DETAIL.CL_3_FILE_TYPE + " = ? ", new String[]{String.valueOf(File_Type)});
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    FolderBean folder = new FolderBean();
                    // Indices 0 and 1 follow the order of the SELECT list, folder name then app
                    // file URL; the other two columns are looked up by name.
                    folder.setFolderName(cursor.getString(0));
                    folder.setFolderFileUrl(cursor.getString(1));
                    folder.setFileSize(cursor.getString(cursor.getColumnIndex(TB_FILE_DETAIL.CL_10_FILE_SIZE)));
                    folder.setFileModified(cursor.getString(cursor.getColumnIndex(TB_FILE_DETAIL.CL_7_FILE_MODIFIED_DATE)));
                    folderName.add(folder);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return folderName;
    }

    /**
     * Returns the files of one type in one folder whose active column equals fileActive, compared
     * as text; an empty list means no match or an error.
     */
    public ArrayList<FileBean> getImageDetails(Context con, String File_Type, String folderName, String fileActive) {
        ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
        try {
            SQLiteOpenHelper dbg = new SecretDB(con, TableDB.DB_NAME, null, TableDB.DB_VERSION);
            SQLiteDatabase db = dbg.getReadableDatabase();

            Cursor cursor = db.rawQuery("SELECT * FROM " + TB_FILE_DETAIL.NAME + " where " + TB_FILE_DETAIL.CL_3_FILE_TYPE + " = ? AND " + TB_FILE_DETAIL.CL_11_FILE_FOLDER_NAME + " = ? AND " + TB_FILE_DETAIL.CL_5_FILE_ACTIVE + " = ?",
                    new String[]{String.valueOf(File_Type), String.valueOf(folderName), String.valueOf(fileActive)});
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    FileBean file_File = new FileBean();
                    // SELECT * returns columns in onCreate order, and file_id at index 0 is
                    // skipped. Index 7 is therefore original_file_url and index 11 is
                    // app_file_url, and reordering the table breaks these reads.
                    file_File.setFile_name(cursor.getString(1));
                    file_File.setFile_type(cursor.getString(2));
                    file_File.setFile_ext(cursor.getString(3));
                    file_File.setFile_active(cursor.getString(4));
                    file_File.setFile_date(cursor.getString(5));
                    file_File.setFile_modified_date(cursor.getString(6));
                    file_File.setOrg_img_file_url(cursor.getString(7));
                    file_File.setFile_data(cursor.getString(8));
                    file_File.setFile_size(cursor.getString(9));
                    file_File.setFile_folder_name(cursor.getString(10));
                    file_File.setApp_file_url(cursor.getString(11));
                    fileBeans.add(file_File);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileBeans;

    }

    /**
     * Sets the active column of every row whose original URL matches. It returns false only when
     * an exception is thrown or the result is -1.
     */
    public boolean updateActiveImage(Context con, String fileActive, String ogImageUrl) {

        try {
            SecretDB secretDB = new SecretDB(con, TableDB.DB_NAME, null, TableDB.DB_VERSION);
            SQLiteDatabase sqLiteDatabase = secretDB.getReadableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(TableDB.TB_FILE_DETAIL.CL_5_FILE_ACTIVE, fileActive);
            // update returns the number of rows changed, so a URL that matches no row gives 0 and
            // the method still returns true.
            long result = sqLiteDatabase.update(TB_FILE_DETAIL.NAME, cv, TB_FILE_DETAIL.CL_8_ORIGINAL_FILE_URL + " = ?", new String[]{String.valueOf(ogImageUrl)});
            sqLiteDatabase.close();
            secretDB.close();
            if (result == -1) {
                return false;
            } return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes every row with this original URL; a database error propagates to the caller.
     */
    public void deleteImage(Context con, String ogImageUrl) {

        SQLiteOpenHelper dbg = new SecretDB(con, TableDB.DB_NAME, null, TableDB.DB_VERSION);
        SQLiteDatabase db = dbg.getWritableDatabase();
        db.delete(TB_FILE_DETAIL.NAME, TB_FILE_DETAIL.CL_8_ORIGINAL_FILE_URL + " = ?", new String[]{String.valueOf(ogImageUrl)});
        db.close();
    }
}
