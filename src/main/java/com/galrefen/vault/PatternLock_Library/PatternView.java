package com.galrefen.vault.PatternLock_Library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pattern grid of me.zhanghai.android.patternlock, under the name the pattern screens use.
 */
public class PatternView extends me.zhanghai.android.patternlock.PatternView {
    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
