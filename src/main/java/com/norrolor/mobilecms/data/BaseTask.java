/*
 * Base for the tasks that return one AgmoObject. Subclasses override runInBackground to do the
 * network work on the worker thread and set result or error. onPostExecute then passes both to the
 * callback on the main thread. onPreExecute starts the progress listener when it is non-null.
 */
package com.norrolor.mobilecms.data;

import android.content.Context;
import android.os.AsyncTask;

import com.norrolor.common.ProgressListener;

public abstract class BaseTask extends AsyncTask<String, Void, Void> {

    protected AgmoObject result;
    protected boolean success = false;
    protected Exception error = null;
    protected Context context;

    private Callback callback;
    private ProgressListener progressListener;

    public BaseTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (progressListener != null)
            progressListener.onStart();
    }

    @Override
    protected Void doInBackground(String... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(Void param) {
        deliverResult(param);
    }

    protected Void runInBackground(String... params) {
        return null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Passes result and error together. On failure, error holds the cause and result is usually
     * null.
     */
    protected void deliverResult(Void param) {
        if (callback != null) {
            callback.done(result, error);
        }
    }

    public boolean isEnabled() {
        return true;
    }
}
