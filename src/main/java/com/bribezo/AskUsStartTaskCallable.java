/*
 * Each call builds a new LoadChatTask through the held task's activity and runs it on the thread
 * pool with one empty string; the result is null.
 */
package com.bribezo;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

public final class AskUsStartTaskCallable implements Callable {
    public final AskUs.LoadChatTask task;

    public AskUsStartTaskCallable(AskUs.LoadChatTask task) {
        this.task = task;
    }

    @Override
    public Object call() {
        task.activity.new LoadChatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        return null;
    }
}
