/*
 * Listens to the pattern grid that BasePatternActivity sets up and acts only when a pattern is
 * finished, checking it through PatternLockUtils. A match starts MainFragment and closes this
 * screen. A miss shows the wrong-pattern message, puts the grid in Wrong mode and posts the
 * delayed clear. Starting or clearing a drawing cancels any pending clear, so it cannot wipe a new
 * drawing.
 */
package com.galrefen.vault.pattern_lock;

import android.content.Intent;
import android.os.Bundle;

import com.galrefen.vault.MainFragment;
import com.galrefen.vault.PatternLock_Library.BasePatternActivity;
import com.galrefen.vault.PatternLock_Library.PatternView;
import com.galrefen.vault.R;
import com.galrefen.vault.pattern_util.PatternLockUtils;

import java.util.List;

/**
 * Unlock screen for a user with pattern lock on: the stored pattern opens MainFragment, a wrong one
 * is reported and cleared after the delay.
 */
public class PatternLockActivity extends BasePatternActivity implements PatternView.OnPatternListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageText.setText(R.string.pl_draw_pattern_to_unlock);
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
        // A wrong drawing and a device with no stored pattern both land in the else branch, since
        // isPatternCorrect returns false for each.
        if (PatternLockUtils.isPatternCorrect(pattern, getApplicationContext())) {
            startActivity(new Intent(PatternLockActivity.this, MainFragment.class));
            finish();
        } else {
            mMessageText.setText(R.string.pl_wrong_pattern);
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        }
    }
}
