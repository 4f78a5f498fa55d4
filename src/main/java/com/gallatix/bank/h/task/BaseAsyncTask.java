/*
 * Base class for AsyncTasks that register with the shared TaskManager when constructed and
 * unregister when they finish or are cancelled. Subclasses supply runInBackground for the worker
 * thread and onResult for the UI thread. An exception thrown by runInBackground is stored instead
 * of propagated, so onResult receives null and getException holds the cause.
 */
package com.gallatix.bank.h.task;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.Date;
import java.util.Timer;
import java.util.UUID;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected final String tag = this.getClass().getSimpleName();
    protected Activity activity;
    protected boolean active = true;
    protected String taskId;
    protected Exception exception;
    private boolean failed;
    protected Date createTime;
    public static Timer timer;

    public BaseAsyncTask(Activity activity) {
        this.activity = activity;
        taskId = UUID.randomUUID().toString();
        createTime = new Date();
        // Registration happens in the constructor, so a task is tracked from creation even before
        // it is executed.
        TaskManager.getInstance().register(this);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Removes a cancelled task from TaskManager's list, since onPostExecute does not run after
        // a cancel.
        unregister();
    }

    public void onStart() {

    }


    public void updateProgress(Progress... progress) {
        publishProgress(progress);
    }

    @Override
    protected final void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Progress... progress) {
        if (progress != null && progress[0] instanceof TaskProgress) {
            TaskProgress taskProgress = (TaskProgress) progress[0];
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        // onResult runs before removal, so TaskManager still lists this task while onResult
        // executes.
        onResult(result);
        unregister();
    }

    @Override
    protected final Result doInBackground(Params... params) {

        Result result = null;
        try {
            result = runInBackground(params);

        } catch (Exception e) {
            // Storing the exception lets the task still reach onPostExecute, with a null result.
            exception = e;
        }

        return result;
    }

    public abstract Result runInBackground(Params... params);

    public abstract void onResult(Result result);

    public final boolean isPending() {
        return this.getStatus().equals(Status.PENDING);
    }

    public final boolean isFinished() {
        return this.getStatus().equals(Status.FINISHED);
    }

    public final boolean isRunning() {
        return this.getStatus().equals(Status.RUNNING);
    }

    public String getTaskId() {
        return taskId;
    }

    public Exception getException() {
        return exception;
    }


    private void unregister() {
        TaskManager.getInstance().unregister(this);
    }

}
