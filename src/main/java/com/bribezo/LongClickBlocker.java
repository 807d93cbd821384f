/*
 * Long-click listener that reports every long press as handled, so no other long-press behavior
 * runs.
 */
package com.bribezo;

import android.view.View;

public final class LongClickBlocker implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
