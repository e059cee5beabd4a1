/*
 * Holds one row of the folder listing that QueryDB.getFolderDetails builds: folder name, app file
 * URL, size and modified date, all kept as strings. Every field starts as an empty string, so a
 * field that is never set reads as "" rather than null. That query does not fill folderCount.
 */
package com.galrefen.vault.bean;

public class FolderBean {
    private String folderName = "";
    private String folderFileUrl = "";
    private String folderCount = "";
    private String fileSize = "";
    private String fileModified = "";

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderFileUrl() {
        return folderFileUrl;
    }

    public void setFolderFileUrl(String folderFileUrl) {
        this.folderFileUrl = folderFileUrl;
    }

    public String getFolderCount() {
        return folderCount;
    }

    public void setFolderCount(String folderCount) {
        this.folderCount = folderCount;
    }

    public String getFileModified() {
        return fileModified;
    }

    public void setFileModified(String fileModified) {
        this.fileModified = fileModified;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
