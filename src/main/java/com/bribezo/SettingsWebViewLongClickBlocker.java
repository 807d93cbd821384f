package com.bribezo;

import android.view.View;

/**
 * Class to prevent user from performing long click action
 * on the web view
 */

public final class SettingsWebViewLongClickBlocker implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
