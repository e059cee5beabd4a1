/*
 * Shows a list of ImageBean items as a grid of cards, loading each item's file from disk with
 * Glide and toggling a selection overlay when a card is tapped. getView builds or reuses a row
 * through its ViewHolder tag, sets the overlay from the bean's enable flag, and installs a click
 * listener. That listener flips the overlay, the bean's flag and the imgPath list of selected ids
 * together. The global Common.isVideo flag chooses the placeholder image and whether the play icon
 * stays visible.
 */
package com.galrefen.vault.adapter;

import android.app.Activity;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<ImageBean> {
    /**
     * Overwritten on each getView call and only read within that call; each row's own holder lives
     * in its view's tag.
     */
    ViewHolder viewHolder;
    ArrayList<ImageBean> al_menu = new ArrayList<>();
    /**
     * Ids of the rows currently toggled on by clicks, read by callers through getImgPath and
     * replaceable through setImgPath.
     */
    ArrayList<String> imgPath = new ArrayList<>();
    Activity activity;
    ArrayList<Integer> ui;

    public GridViewAdapter(Activity activity, ArrayList<ImageBean> al_menu) {
        super(activity, R.layout.grid_image_view, al_menu);
        this.al_menu = al_menu;
        this.activity = activity;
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
    public View getView(int position, View reuseView, ViewGroup parent) {
        View view = reuseView;
        // Holder lookup and the image load run only when a view is newly inflated. This holds
        // because every position has its own view type, so a recycled view only comes back for the
        // position it was built for.
        if (view == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.grid_image_view, parent, false);

            viewHolder.cb_checkBox = (CheckBox) view
                    .findViewById(R.id.grid_img_cb);
            viewHolder.iv_image = (ImageView) view.findViewById(R.id.grid_img_iv);
            viewHolder.image_folder_cardView = (CardView) view.findViewById(R.id.image_folder_cardView);
            viewHolder.img_play_icon = (ImageView) view.findViewById(R.id.img_play_icon);
            viewHolder.overlay_rl = (RelativeLayout) view.findViewById(R.id.overlay_rl);

            // The play icon is hidden only at inflation and nothing here shows it again, so it
            // stays visible only when video mode is on.
            if (!Common.isVideo) {
                viewHolder.img_play_icon.setVisibility(View.GONE);
            }

            File file = new File(al_menu.get(position).getImgID());
            if (Common.isVideo) {
                Glide.with(activity).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaulty_video)
                        .error(R.drawable.defaulty_video).skipMemoryCache(true).dontAnimate().centerCrop().into(viewHolder.iv_image);
            } else {
                Glide.with(activity).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.image)
                        .error(R.drawable.image).skipMemoryCache(true).dontAnimate().centerCrop().into(viewHolder.iv_image);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The overlay is set from the bean's flag on every call, so a reused view shows the latest
        // toggle state.
        if (al_menu.get(position).getEnable()) {
            viewHolder.overlay_rl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overlay_rl.setVisibility(View.GONE);
        }

        // tag holds the overlay id and the item position
        ui = new ArrayList<Integer>();
        ui.add(viewHolder.overlay_rl.getId());
        ui.add(position);
        // A fresh list is built on each call, so each card keeps its own position; one shared list
        // would give every card the last bound position.
        viewHolder.image_folder_cardView.setTag(ui);
        viewHolder.image_folder_cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Integer> tagList = (ArrayList<Integer>) view.getTag();
                    // findViewById searches only this card's subtree, so the stored id resolves to
                    // the overlay inside the tapped card.
                    RelativeLayout rl_show_hide = (RelativeLayout) view.findViewById(tagList.get(0));
                    Integer index = tagList.get(1);

                    // Visible means selected: hiding clears the flag and removes the id, while
                    // showing sets the flag and appends the id.
                    if (rl_show_hide.getVisibility() == View.VISIBLE) {
                        rl_show_hide.setVisibility(View.GONE);
                        al_menu.get(index).setEnable(false);
                        if (imgPath.contains(al_menu.get(index).getImgID())) {
                            imgPath.remove(al_menu.get(index).getImgID());
                        }
                    } else {
                        al_menu.get(index).setEnable(true);
                        rl_show_hide.setVisibility(View.VISIBLE);
                        imgPath.add(al_menu.get(index).getImgID());
                    }
                }
            }
        );
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 3 gets view type 3, which matches the count returned by getViewTypeCount.
        return position;
    }

    @Override
    public int getViewTypeCount() {

        // An empty list still reports one view type, because an adapter must declare at least one.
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

    private static class ViewHolder {
        CheckBox cb_checkBox;
        ImageView iv_image,img_play_icon;
        RelativeLayout overlay_rl;
        CardView image_folder_cardView;
    }

}
