package com.galrefen.vault.bean;

/**
 * Carries the decrypted bytes of the image a grid opens to the full-screen screen.
 */
public class DataHolder {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
