/*
 * Shows encrypted images as a grid of cards, with a selection mode. getView decrypts each item
 * through SecretFile when its view is inflated, and it draws the overlay from the bean's enable
 * flag. A long press starts selection, and later taps toggle items while any id stays in imgPath.
 * A tap with nothing selected opens FullScreenImage with the chosen image and then finishes this
 * activity. The bean list is shared through Common.selected_img_list, and the chosen image's bytes
 * and paths are passed through static Common fields.
 */
package com.galrefen.vault.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrefen.vault.FullScreenImage;
import com.galrefen.vault.R;
import com.galrefen.vault.bean.DataHolder;
import com.galrefen.vault.bean.ImageBean;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.ImageDownloaderTask;
import com.galrefen.vault.support.SecretFile;
import com.galrefen.vault.support.Util;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageAdapterGrid extends ArrayAdapter<ImageBean> {
    /**
     * Overwritten on each getView call and only read within that call; the row's own holder is
     * kept in its view's tag.
     */
    ViewHolder viewHolder;
    ArrayList<ImageBean> al_menu;
    Activity activity;
    /**
     * A non-empty list means selection mode is active; the click handler checks its size to choose
     * between toggling and opening the image.
     */
    ArrayList<String> imgPath = new ArrayList<>();
    boolean isEnable;
    private boolean isSelectAll = false;
    private ArrayList<ImageDownloaderTask> mTasks;
    private ArrayList<Integer> ui;

    public ImageAdapterGrid(Activity activity, ArrayList<ImageBean> al_menu, boolean isEnable) {
        super(activity, R.layout.grid_image_view, al_menu);

        this.al_menu = al_menu;
        this.activity = activity;
        this.isEnable = isEnable;
        this.mTasks = new ArrayList<ImageDownloaderTask>();
        // The same list object is published, so flag changes made here are visible through
        // Common.selected_img_list.
        Common.selected_img_list = this.al_menu;
    }

    @Override
    public int getCount() {
        Log.e("ADAPTER LIST SIZE", "" + al_menu.size());
        return al_menu.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View reuseView, ViewGroup parent) {
        View view = reuseView;
        // Decryption and the image load run only at inflation, because each position is its own
        // view type and a recycled view only returns to its own position.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.grid_image_view, parent, false);

            viewHolder.cb_checkBox = (CheckBox) view.findViewById(R.id.grid_img_cb);
            viewHolder.iv_image = (ImageView) view.findViewById(R.id.grid_img_iv);
            viewHolder.image_cardView = (CardView) view.findViewById(R.id.image_folder_cardView);
            viewHolder.iv_play = (ImageView) view.findViewById(R.id.img_play_icon);
            viewHolder.overlay_rl = (RelativeLayout) view.findViewById(R.id.overlay_rl);

            byte[] fileBytes = null;
            try {
                // If decryption throws, the stack trace is printed and fileBytes stays null, which
                // is still passed to Glide.
                fileBytes = SecretFile.decrypt(al_menu.get(position).getImgID());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(activity).load(fileBytes).asBitmap().centerCrop().into(viewHolder.iv_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The play icon is hidden on every call, so this grid never shows it.
        viewHolder.iv_play.setVisibility(View.GONE);

        if (al_menu.get(position).getEnable()) {
            viewHolder.overlay_rl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlay_rl.setVisibility(View.GONE);
        }

        // tag holds the overlay id and the item position
        ui = new ArrayList<Integer>();
        ui.add(viewHolder.overlay_rl.getId());
        ui.add(position);
        // A fresh list per call gives each card its own position; one shared list would make every
        // card report the last bound row.
        viewHolder.image_cardView.setTag(ui);

        // A long press starts selection mode: any earlier selection, paths and flags, is dropped,
        // this item is marked, and every row is redrawn.
        viewHolder.image_cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ArrayList<Integer> tagList = (ArrayList<Integer>) view.getTag();
                RelativeLayout rl_show_hide = (RelativeLayout) view.findViewById(tagList.get(0));
                Integer index = tagList.get(1);
                imgPath.clear();
                for (ImageBean bean : al_menu) {
                    bean.setEnable(false);
                    bean.setChecked(false);
                }
                al_menu.get(index).setEnable(true);
                al_menu.get(index).setChecked(true);
                imgPath.add(al_menu.get(index).getImgID());
                // Redrawing is needed because the other rows' overlays only change when getView
                // reads their cleared flags.
                notifyDataSetChanged();
                return true;
            }
        });

        viewHolder.image_cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Integer> tagList = (ArrayList<Integer>) view.getTag();
                    RelativeLayout rl_show_hide = (RelativeLayout) view.findViewById(tagList.get(0));
                    Integer index = tagList.get(1);
                    // Deselecting clears both flags, drops the id, and redraws every row.
                    if (rl_show_hide.getVisibility() == View.VISIBLE) {
                        rl_show_hide.setVisibility(View.GONE);
                        al_menu.get(index).setChecked(false);
                        al_menu.get(index).setEnable(false);
                        if (imgPath.contains(al_menu.get(index).getImgID())) {
                            imgPath.remove(al_menu.get(index).getImgID());
                        }
                        notifyDataSetChanged();
                    } else {
                        // For example, a long press on item 2 gives [id2], a tap on item 5 gives
                        // [id2, id5], and tapping both again empties the list, so the next tap
                        // opens the full-screen view.
                        if (imgPath.size() > 0) {
                            rl_show_hide.setVisibility(View.VISIBLE);
                            al_menu.get(index).setChecked(true);
                            al_menu.get(index).setEnable(true);
                            imgPath.add(al_menu.get(index).getImgID());
                        } else {
                            Intent ll = new Intent(activity, FullScreenImage.class);
                            ll.putExtra("img_app_path", al_menu.get(index).getImgID());
                            ll.putExtra("img_original_path", al_menu.get(index).getOriginal_src_path());
                            // Using position here matches index, because the tag and this listener
                            // are both set from position in the same getView call.
                            ll.putExtra("file_size", al_menu.get(position).getFileSize());
                            ll.putExtra("file_modified", al_menu.get(position).getFileModified());
                            ll.putExtra("pos", index);
                            DataHolder dataHolder = new DataHolder();
                            // The image bytes and both paths go through static Common fields as
                            // well as the intent extras, so FullScreenImage can read them after it
                            // starts.
                            dataHolder.setData(Common.getImageByte(al_menu.get(index).getImgID()));

                            Common.img_path = al_menu.get(index).getImgID();
                            Common.org_img_path = al_menu.get(index).getOriginal_src_path();
                            Common.dataHolder = dataHolder;
                            activity.startActivity(ll);

                            // Same counter as the card tap elsewhere: it rises by one per opening
                            // and resets to 0 when it reaches 6.
                            Util.setPreference(activity,"full_ads_count",Util.getPreference(activity,"full_ads_count",0) + 1);
                            if(Util.getPreference(activity,"full_ads_count",0) == 6) {
                                Util.setPreference(activity,"full_ads_count",0);
                            }

                            // The activity finishes after starting the full-screen view, so this
                            // grid is removed from the back stack.
                            activity.finish();
                        }
                    }
                }
            }
        );
        return view;
    }

    @Override
    public int getViewTypeCount() {

        // An empty list still reports one type, because an adapter must declare at least one.
        if (al_menu.size() > 0) {
            return al_menu.size();
        } else {
            return 1;
        }
    }

    public ArrayList<String> getImgPath() {
        return imgPath;
    }

    public void setImgPath(ArrayList<String> imgPath) {
        this.imgPath = imgPath;
    }

    public ArrayList<ImageDownloaderTask> getmTasks() {
        return mTasks;
    }

    public void setmTasks(ArrayList<ImageDownloaderTask> mTasks) {
        this.mTasks = mTasks;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 gets type 3, so each row has its own recycling pool.
        return position;
    }

    private static class ViewHolder {
        CheckBox cb_checkBox;
        ImageView iv_image, iv_play;
        CardView image_cardView;
        RelativeLayout overlay_rl;
        ImageDownloaderTask imageDownloaderTask;
    }

}
