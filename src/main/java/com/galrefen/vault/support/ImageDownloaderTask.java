/*
 * Decrypts one vault image file on a background thread and binds it to a grid ImageView through
 * Glide. The view is held weakly, so a grid cell discarded while decryption runs can be collected
 * and is then skipped. quit() sets a flag that is read both before decrypting and before binding,
 * which lets the caller drop a load it no longer wants. Bytes that were bound are kept and can be
 * read back through getImageByte.
 */
package com.galrefen.vault.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galrefen.vault.adapter.ImageAdapterGrid;
import com.galrefen.vault.bean.ImageBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

public class ImageDownloaderTask extends AsyncTask<String, Void, byte[]> {

    private final WeakReference<ImageView> imageViewReference;
    private Activity activity;
    private ImageBean imageBean;
    private int position;
    private byte[] imageByte;
    private ImageAdapterGrid adapter;
    /**
     * Set true only by quit(); once true, doInBackground skips decryption and onPostExecute skips
     * binding.
     */
    private boolean isLoading=false;

    public ImageDownloaderTask(Activity activity, ImageBean imageBean, int position, ImageView imageView, ImageAdapterGrid adapter) {
        imageViewReference = new WeakReference<>(imageView);
        this.activity = activity;
        this.imageBean = imageBean;
        this.position = position;
        this.adapter = adapter;
    }

    public byte[] getImageByte()
    {
        return imageByte;
    }

    public void setImageByte(byte[] imageByte)
    {
        this.imageByte = imageByte;
    }

    public void quit()
    {
        isLoading=true;
    }

    @Override
    protected byte[] doInBackground(String... strings) {
        byte[] bytes = null;
        // strings[0] is the path of the encrypted file; a read or decrypt failure leaves bytes
        // null.
        if (!isLoading)
            bytes = getImageByte(strings[0]);
        return bytes;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        // A cancelled task is treated like a failed decryption.
        if (isCancelled()) {
            bytes = null;
        }

        if (imageViewReference != null) {
            final ImageView imageView = imageViewReference.get();

            // Binding needs a live view, a non-null activity and no quit request; otherwise the
            // result is dropped.
            if (imageView != null && activity != null && !isLoading) {
                if (bytes != null) {
                    try {
                        // Disk and memory caching are both turned off, so Glide keeps no copy of
                        // the decrypted image; dontAnimate swaps the bitmap in without a fade.
                        Glide.with(activity)
                                .load(bytes)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .dontAnimate()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imageView.setImageBitmap(bitmap);
                                    }
                                });
                        // Stored as soon as the request is issued, before the bitmap has actually
                        // arrived.
                        imageByte = bytes;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        cancel(true);
    }

    private byte[] getImageByte(String path) {
        byte[] bytes = null;
        try {
            bytes = SecretFile.decrypt(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
