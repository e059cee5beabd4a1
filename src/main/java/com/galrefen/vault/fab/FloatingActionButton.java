package com.galrefen.vault.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button of the floating action menu, from com.github.clans:fab.
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
