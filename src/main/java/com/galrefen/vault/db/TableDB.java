/*
 * Names the database and the filedetails table shared by SecretDB and QueryDB. SecretDB opens its
 * file at Common.DB_PATH, so DB_NAME does not choose the file. Raising DB_VERSION makes
 * SQLiteOpenHelper call onUpgrade on existing installs.
 */
package com.galrefen.vault.db;

public class TableDB {
    public static final String DB_NAME = "Secret";
    public static final int DB_VERSION = 2;

    public static abstract class TB_FILE_DETAIL {
        public static final String NAME = "filedetails";

        /**
         * The number in each constant name is the column's 1-based position in onCreate, so CL_n
         * sits at cursor index n-1 under SELECT *.
         */
        public static final String CL_1_FILE_ID = "file_id";                    // INTEGER
        public static final String CL_2_FILE_NAME = "file_name";                // TEXT
        public static final String CL_3_FILE_TYPE = "file_type";                // TEXT
        public static final String CL_4_FILE_EXT = "file_ext";                  // TEXT
        public static final String CL_5_FILE_ACTIVE = "file_active";            // TEXT
        public static final String CL_6_FILE_DATE = "file_date";                // TEXT
        public static final String CL_7_FILE_MODIFIED_DATE = "file_modified_date";// TEXT
        public static final String CL_8_ORIGINAL_FILE_URL = "original_file_url";  // TEXT
        public static final String CL_9_FILE_DATA = "file_data";                // TEXT
        public static final String CL_10_FILE_SIZE = "file_size";                // TEXT
        public static final String CL_11_FILE_FOLDER_NAME = "file_folder_name";  // TEXT
        public static final String CL_12_APP_FILE_URL = "app_file_url";  // TEXT
    }
}
