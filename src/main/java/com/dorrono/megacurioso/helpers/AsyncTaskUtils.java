package com.dorrono.megacurioso.helpers;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    /**
     * Runs the task on the shared thread pool, so it does not wait behind other tasks.
     */
    @SafeVarargs
    public static <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

}
