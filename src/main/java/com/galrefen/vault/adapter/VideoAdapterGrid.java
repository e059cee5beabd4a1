/*
 * Binds a list of ImageBean video entries to grid_image_view cells, each showing a JPEG thumbnail
 * of the frame near two seconds into the video, loaded through Glide. Selection is held in two
 * places that the click handlers keep in step: the enable and checked flags of each bean, and
 * imgPath, the selected IDs that callers read through getImgPath. A long press starts a selection
 * of just that item. While imgPath is non-empty a tap toggles items, and when it is empty a tap
 * plays the video in an external app.
 */
package com.galrefen.vault.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrefen.vault.R;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.SecretFile;
import com.galrefen.vault.support.Util;
import com.galrefen.vault.support.VideoImageDownloaderTask;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class VideoAdapterGrid extends ArrayAdapter<ImageBean> {
    /**
     * IDs of the selected items in the order they were picked; a non-empty list is what makes a
     * tap select rather than play.
     */
    ArrayList<String> imgPath = new ArrayList<>();
    ArrayList<ImageBean> al_menu;
    private ArrayList<Integer> ui;
    boolean isEnable;
    ViewHolder viewHolder;
    private boolean isSelectAll = false;
    Activity activity;
    private ArrayList<VideoImageDownloaderTask> mTasks;


    public VideoAdapterGrid(Activity a, ArrayList<ImageBean> Imagelist, boolean isEnable) {
        super(a, R.layout.grid_image_view, Imagelist);
        this.al_menu = Imagelist;
        this.activity = a;
        this.isEnable = isEnable;
        mTasks = new ArrayList<>();
    }

    @Override
    public int getCount() {
        Log.e("ADAPTER LIST SIZE", "" + this.al_menu.size());
        return this.al_menu.size();
    }

    /**
     * Because getItemViewType returns the position, each item is its own view type, so the grid
     * recycles a cell only for the position it was built for. Three items give types 0, 1 and 2,
     * and an empty list still reports 1.
     */
    @Override
    public int getViewTypeCount() {
        if (this.al_menu.size() > 0) {
            return this.al_menu.size();
        } else {
            return 1;
        }

    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The thumbnail is extracted and loaded only when a cell is first inflated; a reused cell
        // keeps the image it already shows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_image_view, parent, false);
            viewHolder.cb_checkBox = (CheckBox) convertView.findViewById(R.id.grid_img_cb);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.grid_img_iv);
            viewHolder.image_cardView = (CardView) convertView.findViewById(R.id.image_folder_cardView);
            viewHolder.overlay_rl = (RelativeLayout) convertView.findViewById(R.id.overlay_rl);
            byte[] thv = null;
            try {
                thv = createThumbnailAtTime(al_menu.get(position).getImgID(), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(getContext()).load(thv).asBitmap().centerCrop().into(viewHolder.iv_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The overlay follows the bean's enable flag, so notifyDataSetChanged redraws every cell's
        // selection state from al_menu.
        if (al_menu.get(position).getEnable()) {
            viewHolder.overlay_rl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlay_rl.setVisibility(View.GONE);
        }


        // A fresh list per call, so each card's tag keeps its own position even after the next
        // bind overwrites the ui field.
        ui = new ArrayList<>();
        ui.add(viewHolder.overlay_rl.getId());
        ui.add(position);
        viewHolder.image_cardView.setTag(ui);
        viewHolder.image_cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<Integer> ui = (ArrayList<Integer>) v.getTag();
                RelativeLayout overlay_rl = (RelativeLayout) v.findViewById(ui.get(0));
                Integer position = ui.get(1);
                // Clears every earlier selection so that the pressed item ends up as the only one
                // selected.
                imgPath.clear();
                for (ImageBean bean : al_menu) {
                    bean.setEnable(false);
                    bean.setChecked(false);
                }
                al_menu.get(position).setEnable(true);
                al_menu.get(position).setChecked(true);
                imgPath.add(al_menu.get(position).getImgID());
                notifyDataSetChanged();
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same gesture.
                return true;
            }
        });
        viewHolder.image_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> ui = (ArrayList<Integer>) v.getTag();
                // findViewById searches the card and its descendants, so the overlay has to sit
                // inside the card for this lookup to succeed.
                RelativeLayout overlay_rl = (RelativeLayout) v.findViewById(ui.get(0));
                Integer position = ui.get(1);

                if (overlay_rl.getVisibility() == View.VISIBLE) {
                    overlay_rl.setVisibility(View.GONE);
                    al_menu.get(position).setChecked(false);
                    al_menu.get(position).setEnable(false);

                    if (imgPath.contains(al_menu.get(position).getImgID())) {
                        imgPath.remove(al_menu.get(position).getImgID());
                    }
                    notifyDataSetChanged();
                } else if (imgPath.size() > 0) {
                    overlay_rl.setVisibility(View.VISIBLE);
                    al_menu.get(position).setChecked(true);
                    al_menu.get(position).setEnable(true);
                    imgPath.add(al_menu.get(position).getImgID());

                } else {
                    Common.is_resume_needed = true;
                    String imgId = al_menu.get(position).getImgID();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The ID string itself is parsed as the URI handed to the viewer, with the
                    // video/mp4 type.
                    intent.setDataAndType(Uri.parse(imgId), "video/mp4");
                    activity.startActivity(intent);
                    // The full_ads_count preference counts plays in a cycle of six: a stored 5
                    // becomes 6 and is reset to 0 at once, so the stored values run 1, 2, 3, 4, 5,
                    // 0.
                    int count = Util.getPreference(activity, "full_ads_count", 0);
                    Util.setPreference(activity, "full_ads_count", count + 1);
                    if (Util.getPreference(activity, "full_ads_count", 0) == 6) {
                        Util.setPreference(activity, "full_ads_count", 0);
                    }
                }

            }
        });
        return convertView;
    }


    /**
     * The time is converted to microseconds, e.g. 2 s becomes 2,000,000 µs. If no frame is
     * returned, compress throws, the exception is caught, and null is returned. The retriever is
     * released on every path.
     */
    private byte[] createThumbnailAtTime(String filePath, int timeInSeconds) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            // The product is an int, so a timeInSeconds above 2147 overflows before it is widened
            // to long. OPTION_CLOSEST_SYNC takes the nearest sync frame rather than the exact
            // time.
            Bitmap thumbnail = mediaMetadataRetriever.getFrameAtTime(timeInSeconds * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            byte[] byteArray = null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
                byteArray = out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return byteArray;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the bytes that SecretFile.decrypt gives for the path, or null if it throws.
     */
    private byte[] getImageByte(String path) {

        try {
            return SecretFile.decrypt(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the adapter's
     * selection.
     */
    public ArrayList<String> getImgPath() {
        return imgPath;
    }

    public void setImgPath(ArrayList<String> imgPath) {
        this.imgPath = imgPath;
    }

    public ArrayList<VideoImageDownloaderTask> getmTasks() {
        return mTasks;
    }

    public void setmTasks(ArrayList<VideoImageDownloaderTask> mTasks) {
        this.mTasks = mTasks;
    }

    /**
     * Child views of one cell, looked up once at inflation and stored as that cell's tag.
     */
    private static class ViewHolder {
        CheckBox cb_checkBox;
        ImageView iv_image;
        CardView image_cardView;
        RelativeLayout overlay_rl;
        VideoImageDownloaderTask imageDownloaderTask;
    }
}
