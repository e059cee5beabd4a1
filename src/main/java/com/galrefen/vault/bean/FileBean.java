/*
 * Holds one file record's columns as strings, with one private field per column and a plain getter
 * and setter for each. It does no checking, conversion or other logic.
 */
package com.galrefen.vault.bean;

/**
 * One row of the file table (TableDB.TB_FILE_DETAIL), as QueryDB writes and reads it.
 */
public class FileBean {
    private String file_name;
    private String file_type;
    private String file_ext;
    /**
     * Every column is a String, even values such as file_size, file_active and the dates, so
     * callers parse and format them themselves.
     */
    private String file_active;
    private String file_date;
    private String file_modified_date;
    private String org_img_file_url;
    /**
     * Also a String; the bean does no encoding, so callers read back exactly the form they stored.
     */
    private String file_data;
    private String file_size;
    private String file_folder_name;
    private String app_file_url;

    /**
     * Each getter returns the stored reference, which is null until its setter has run.
     */
    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public String getFile_active() {
        return file_active;
    }

    public void setFile_active(String file_active) {
        this.file_active = file_active;
    }

    public String getFile_date() {
        return file_date;
    }

    public void setFile_date(String file_date) {
        this.file_date = file_date;
    }

    public String getFile_modified_date() {
        return file_modified_date;
    }

    public void setFile_modified_date(String file_modified_date) {
        this.file_modified_date = file_modified_date;
    }

    public String getOrg_img_file_url() {
        return org_img_file_url;
    }

    public void setOrg_img_file_url(String org_img_file_url) {
        this.org_img_file_url = org_img_file_url;
    }

    public String getFile_data() {
        return file_data;
    }

    public void setFile_data(String file_data) {
        this.file_data = file_data;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_folder_name() {
        return file_folder_name;
    }

    public void setFile_folder_name(String file_folder_name) {
        this.file_folder_name = file_folder_name;
    }

    public String getApp_file_url() {
        return app_file_url;
    }

    public void setApp_file_url(String app_file_url) {
        this.app_file_url = app_file_url;
    }
}
