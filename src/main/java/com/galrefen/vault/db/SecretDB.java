/*
 * Opens the vault database at Common.DB_PATH, ignoring the name argument, and creates the
 * filedetails table on first use. Raising the version only triggers a file copy from the app's
 * databases directory to external storage; the table schema is left unchanged.
 */
package com.galrefen.vault.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.galrefen.vault.db.TableDB.TB_FILE_DETAIL;
import com.galrefen.vault.support.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class SecretDB extends SQLiteOpenHelper {
    Context con = null;

    public SecretDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, Common.DB_PATH, factory, version);
        // The database lives in the vault's data folder, which a new install does not have yet.
        new File(Common.DATA_PATH).mkdirs();
        con = context;
    }

    /**
     * Same as the first constructor except that it does not create the data folder, so
     * Common.DATA_PATH must already exist before the database is opened.
     */
    public SecretDB(Context context, String DB_NAME, SQLiteDatabase.CursorFactory factory, int DB_VERSION, boolean b) {
        super(context, Common.DB_PATH, factory, DB_VERSION);
        con = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions that QueryDB.getImageDetails reads from SELECT *.
        // IF NOT EXISTS keeps the statement harmless when the table is already present.
        String file_Table = "CREATE TABLE IF NOT EXISTS " + TB_FILE_DETAIL.NAME + "(" +
                TB_FILE_DETAIL.CL_1_FILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                TB_FILE_DETAIL.CL_2_FILE_NAME + " TEXT," +
                TB_FILE_DETAIL.CL_3_FILE_TYPE + " TEXT," +
                TB_FILE_DETAIL.CL_4_FILE_EXT + " TEXT," +
                TB_FILE_DETAIL.CL_5_FILE_ACTIVE + " TEXT," +
                TB_FILE_DETAIL.CL_6_FILE_DATE + " TEXT," +
                TB_FILE_DETAIL.CL_7_FILE_MODIFIED_DATE + " TEXT," +
                TB_FILE_DETAIL.CL_8_ORIGINAL_FILE_URL + " TEXT," +
                TB_FILE_DETAIL.CL_9_FILE_DATA + " TEXT," +
                TB_FILE_DETAIL.CL_10_FILE_SIZE + " TEXT," +
                TB_FILE_DETAIL.CL_11_FILE_FOLDER_NAME + " TEXT," +
                TB_FILE_DETAIL.CL_12_APP_FILE_URL + " TEXT)";
        db.execSQL(file_Table);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            exportDatabase("secret.db");
        } catch (Exception e) {
        }
    }

    /**
     * Copies data/<package>/databases/<databaseName> under the device data directory to
     * Common.DB_PATH under external storage, overwriting any file already there. Nothing happens
     * when external storage is not writable or the source file is missing, and every exception is
     * swallowed.
     */
    public void exportDatabase(String databaseName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//" + con.getPackageName() + "//databases//" + databaseName;
                String backupDBPath = Common.DB_PATH;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    // Both channels are closed also when the copy fails.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}
