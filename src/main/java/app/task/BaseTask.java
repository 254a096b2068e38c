/*
 * Base for tasks that take a single command and return an AsyncExecutionResult: doInBackground
 * passes the first argument, or null when none is given, to process, and turns any exception it
 * throws into a failed result.
 */
package app.task;

import app.log.Logger;

import android.os.AsyncTask;

import app.async.AsyncExecutionResult;

public abstract class BaseTask<C, R> extends AsyncTask<C, Void, AsyncExecutionResult<R>> {
    public static final String TAG = BaseTask.class.getSimpleName();

    public abstract AsyncExecutionResult<R> process(C command);

    @Override
    public final AsyncExecutionResult<R> doInBackground(C... params) {
        Logger.debug(TAG, "doInBackground");
        C command = params != null && params.length >= 1 ? params[0] : null;
        AsyncExecutionResult<R> result;
        try {
            result = process(command);
        } catch (Exception e) {
            result = new AsyncExecutionResult<R>(e);
        }
        return result;
    }
}
