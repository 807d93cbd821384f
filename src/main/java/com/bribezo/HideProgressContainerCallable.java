/*
 * When called, hides the progress bar container of the held task's activity and returns null;
 * because it changes a view, it must run on the main thread.
 */
package com.bribezo;

import android.view.View;

import java.util.concurrent.Callable;

public final class HideProgressContainerCallable implements Callable {
    public final AskUs.LoadChatTask task;

    public HideProgressContainerCallable(AskUs.LoadChatTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.activity.findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
        return null;
    }
}
