/*
 * Adds no behaviour; it only lets layouts name the library's zoomable view under this package,
 * through the two-argument inflation constructor.
 */
package com.galrefen.vault.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable image view, from com.github.chrisbanes.photoview.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
