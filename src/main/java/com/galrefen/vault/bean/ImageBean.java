/*
 * Describes one item shown in the video grid; imgID serves both as the file path for thumbnail
 * extraction and as the URI handed to the player. The enable and checked flags are Boolean objects
 * that stay null until set, and VideoAdapterGrid sets them together when it selects or clears an
 * item. fileSize and fileModified are public as well as having accessors.
 */
package com.galrefen.vault.bean;

public class ImageBean {
    private String imgID;
    private String original_src_path;
    private byte[] byteArray;
    private Boolean isEnable, isChecked;
    public String fileSize ;
    public String fileModified;

    public String getOriginal_src_path() {
        return original_src_path;
    }

    public void setOriginal_src_path(String original_src_path) {
        this.original_src_path = original_src_path;
    }

    public Boolean getEnable() {

        return isEnable;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }

    public Boolean getChecked() {

        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public void setByteArray(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileModified(String fileModified) {
        this.fileModified = fileModified;
    }

    public String getFileModified() {
        return fileModified;
    }
}
