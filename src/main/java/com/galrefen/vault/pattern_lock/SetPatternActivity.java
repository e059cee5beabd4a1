/*
 * Uses firstPattern as a two-step state: the first drawing is copied into it, and the second is
 * compared with it. Only on a match does it store the digest through PatternLockUtils and set
 * is_patternLock. A mismatch resets the state, so the next drawing counts as a new first one.
 * Starting or clearing a drawing cancels the clear posted after each step.
 */
package com.galrefen.vault.pattern_lock;

import android.content.Intent;
import android.os.Bundle;

import com.galrefen.vault.PatternLock_Library.BasePatternActivity;
import com.galrefen.vault.PatternLock_Library.PatternView;
import com.galrefen.vault.R;
import com.galrefen.vault.Settings;
import com.galrefen.vault.pattern_util.PatternLockUtils;
import com.galrefen.vault.support.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the unlock pattern from Settings: draw it, then draw it again to confirm. A confirmed pattern
 * is stored, pattern lock is turned on and Settings opens again; a mismatch starts over.
 */
public class SetPatternActivity extends BasePatternActivity implements PatternView.OnPatternListener {

    /** The first drawing, or null while none has been made. */
    private List<PatternView.Cell> firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageText.setText(R.string.pl_draw_pattern);
        mPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternStart() {
        removeClearPatternRunnable();
    }

    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (firstPattern == null) {
            // A copy keeps the first drawing fixed, whatever later happens to the list the grid
            // passed in.
            firstPattern = new ArrayList<>(pattern);
            mMessageText.setText(R.string.pl_confirm_pattern);
            postClearPatternRunnable();
        } else if (firstPattern.equals(pattern)) {
            PatternLockUtils.setPattern(pattern, getApplicationContext());
            Util.setPreference(getApplicationContext(), "is_patternLock", true);
            startActivity(new Intent(SetPatternActivity.this, Settings.class));
            finish();
        } else {
            // Reset so the next drawing is taken as a new first pattern, not as another try at
            // confirming the old one.
            firstPattern = null;
            mMessageText.setText("Patterns don't match, draw a new pattern");
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving before a match stores nothing and leaves is_patternLock as it was.
        startActivity(new Intent(SetPatternActivity.this, Settings.class));
        finish();
    }
}
