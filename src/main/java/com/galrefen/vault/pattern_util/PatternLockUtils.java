/*
 * Takes the digest from the patternlock library's PatternUtils and stores it through the app's
 * preference helper Util. setPattern overwrites any earlier pattern, and isPatternCorrect needs a
 * stored digest that equals the drawing's digest.
 */
package com.galrefen.vault.pattern_util;

import android.content.Context;

import com.galrefen.vault.PatternLock_Library.PatternView;
import com.galrefen.vault.support.Util;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;

/**
 * Keeps the unlock pattern as a SHA-1 digest in the app's preferences, never the pattern itself.
 */
public class PatternLockUtils {
    private static final String KEY_PATTERN_SHA1 = "pattern_sha1";

    public static boolean hasPattern(Context context) {
        return !Util.getPreference(context, KEY_PATTERN_SHA1, "").isEmpty();
    }

    public static void setPattern(List<PatternView.Cell> pattern, Context context) {
        Util.setPreference(context, KEY_PATTERN_SHA1, PatternUtils.patternToSha1String(pattern));
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern, Context context) {
        // With no stored pattern this is false, whatever is drawn.
        return hasPattern(context)
                && PatternUtils.patternToSha1String(pattern).equals(Util.getPreference(context, KEY_PATTERN_SHA1, ""));
    }
}
