/*
 * Supplies the pages of a swipeable full-screen viewer. Each page inflates a layout with a
 * PhotoView, decrypts its image file on the calling thread and hands the bytes to Glide. The
 * page's root view is the key object ViewPager tracks, and saveState returns null, so no pager
 * state survives recreation.
 */
package com.galrefen.vault.support;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrefen.vault.R;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.photoview.PhotoView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<ImageBean> IMAGES;
    private LayoutInflater inflater;
    private Context context;

    public SlidingImage_Adapter(Context context, ArrayList<ImageBean> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so edits to the
        // list show up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the count follows any change the caller makes to it.
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.imgDisplay);

        byte[] byteimage;
        // getImgID is used as the encrypted file's path; decryption finishes here before the page
        // is returned.
        byteimage = getImageByte( IMAGES.get(position).getImgID());
        Glide.with(context)
                .load(byteimage)
                .asBitmap()
                .into(imageView);
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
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
