/*
 * Feeds a RecyclerView with FileBean rows, where each null entry becomes a loading footer.
 * getItemViewType chooses the type from that null check, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then either draws the card's image from Common.getImageByte or
 * shows or hides the footer spinner according to the flag passed to refreshAdapter. Tapping a card
 * hands its bytes to FullScreenImage through the static Common.dataHolder and advances a shared
 * preference counter.
 */
package com.galrefen.vault.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrefen.vault.FullScreenImage;
import com.galrefen.vault.R;
import com.galrefen.vault.bean.DataHolder;
import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.ImageDownloaderTask;
import com.galrefen.vault.support.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter {
    /**
     * Type 0 marks a real FileBean and 1 a null footer entry; getItemViewType and
     * onCreateViewHolder must agree on these values.
     */
    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;
    /**
     * Set only through the setter, so it stays null until a caller supplies a task;
     * onBindViewHolder appends its current value to mTasks.
     */
    private ImageDownloaderTask imageDownloaderTask;
    /**
     * Controls the footer spinner: it defaults to false, which shows the spinner until
     * refreshAdapter passes true.
     */
    boolean value;
    private Activity activity;
    private ArrayList<FileBean> fileBean;
    private ArrayList<ImageDownloaderTask> mTasks;

    public ImageAdapter(ArrayList<FileBean> fileBean, Activity activity) {
        this.fileBean = fileBean;
        this.activity = activity;
        this.mTasks = new ArrayList<ImageDownloaderTask>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any type other than the basic one gets the loading layout.
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_image_view, parent, false);
            viewHolder = new CardViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * The passed list reference replaces the old one, and every row is rebound.
     */
    public void refreshAdapter(boolean value,ArrayList<FileBean> fileBean) {
        this.value = value;
        this.fileBean = fileBean;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder userViewHolder = (CardViewHolder) viewHolder;
            FileBean bean = fileBean.get(position);

            // A task entry is appended on each card bind, including rebinds of the same holder, so
            // mTasks grows by one per bind.
            if (userViewHolder.imgView != null) {
                mTasks.add(imageDownloaderTask);
            }
            // The card shows the bean's decrypted image and keeps its bytes for the full screen.
            userViewHolder.imageByteArray = Common.getImageByte(bean.getApp_file_url());
            Glide.with(activity).load(userViewHolder.imageByteArray).asBitmap().centerCrop().into(userViewHolder.imgView);

            userViewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    System.out.print("  ");

                    Intent intent = new Intent(activity,FullScreenImage.class);
                    DataHolder dataHolder = new DataHolder();
                    // The holder's byte array is handed on in a DataHolder before the full-screen
                    // screen starts.
                    dataHolder.setData(userViewHolder.imageByteArray);
                    Common.dataHolder = dataHolder;
                    activity.startActivity(intent);

                    // The counter rises by one per tap and is reset when it reaches 6: starting
                    // from 0, six taps store 1, 2, 3, 4, 5 and then 0.
                    Util.setPreference(activity,"full_ads_count",Util.getPreference(activity,"full_ads_count",0) + 1);
                    if(Util.getPreference(activity,"full_ads_count",0) == 6) {
                        Util.setPreference(activity,"full_ads_count",0);
                    }
                }
            });

        } else {
            // Only footer holders reach this branch, since null entries are the only ones typed as
            // footers.
            if (!value) {
                ProgressViewHolder progressHolder = (ProgressViewHolder) viewHolder;
                progressHolder.progressBar.setVisibility(View.VISIBLE);
                progressHolder.progressBar.setIndeterminate(true);
            } else {
                ((ProgressViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // For the list [a, b, null], the types are 0, 0 and 1.
        return fileBean.get(position) != null ? ITEM_VIEW_TYPE_BASIC : ITEM_VIEW_TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView never asks for a type or a bind
        // from it.
        return fileBean == null ? 0 : fileBean.size();
    }

    public ImageDownloaderTask getImageDownloaderTask() {
        return imageDownloaderTask;
    }

    public void setImageDownloaderTask(ImageDownloaderTask imageDownloaderTask) {
        this.imageDownloaderTask = imageDownloaderTask;
    }

    public ArrayList<ImageDownloaderTask> getmTasks() {
        return mTasks;
    }

    public void setmTasks(ArrayList<ImageDownloaderTask> mTasks) {
        this.mTasks = mTasks;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stored on the holder so the click listener sends the bytes of whatever bean was last
         * bound to this card.
         */
        public byte[] imageByteArray = null;
        public CheckBox imgCheckBox;
        public ImageView imgView;


        public CardViewHolder(View view) {
            super(view);
            imgView = (ImageView) view.findViewById(R.id.grid_img_iv);
            imgCheckBox=(CheckBox) view.findViewById(R.id.grid_img_cb);

        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
