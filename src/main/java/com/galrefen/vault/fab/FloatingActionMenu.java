package com.galrefen.vault.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The floating action menu of com.github.clans:fab, with its menu button's icon kept where the
 * full-screen screens swap it (edit or close).
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {
    /** Icon of the menu button of the menu inflated last. */
    public static ImageView mMenuButton;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenuButton = getMenuIconView();
    }
}
