/*
 * Runs one unit of background work per instance on an AsyncTask, with an optional progress dialog
 * and a result callback. Every instance started through doExecute goes to one static single-thread
 * executor, so these tasks run one after another in submission order. On the pool thread the
 * arguments are turned into a list for the subclass's runInBackground. Back on the UI thread,
 * onPostExecute hands the result to onTaskResult, then to the registered callback, and then
 * dismisses the dialog. Any dismissal of the dialog routes through onProgressDismiss to cancle,
 * which cancels the task if it is still running.
 */
package com.cymedex.smartaquariumpro.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cymedex.smartaquariumpro.ys.OnDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseLoadingTask<Params, Result> extends AsyncTask<Object, Void, Object> {
    /**
     * Shared by every subclass, so one long runInBackground delays every task queued after it.
     */
    public static Executor pool =Executors.newSingleThreadExecutor();

    private ProgressDialog progressDialog;
    /**
     * Only one callback is kept; a second addDataCallback replaces the first.
     */
    private OnDataCallback<Result> mCallback;

    protected Context context;
    private volatile boolean isRunning = false;

    public BaseLoadingTask(Context context) {
        this.context = context;
    }

    public void addDataCallback(OnDataCallback<Result> callback){
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(progressDialog!=null){
            progressDialog.show();
        }
    }

    /**
     * Builds the dialog and shows it at once, before execution starts; onPreExecute calls show
     * again if a dialog exists. An empty msg falls back to the default text, and false only clears
     * the field. The context must be able to host a dialog.
     */
    public void setProgressDialog(Boolean dialog,String msg){
        if(dialog){
            if(TextUtils.isEmpty(msg)){
                msg="数据加载中...";
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            // Every dismissal, including the one in onPostExecute, goes through onProgressDismiss
            // to cancle.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onProgressDismiss(BaseLoadingTask.this);
                }
            });
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }else{
            progressDialog = null;
        }
    }

    /**
     * An AsyncTask instance can be executed only once, so a second doExecute on the same task
     * throws IllegalStateException.
     */
    public void doExecute(Params... objects) {
        executeOnExecutor(this.pool, objects);
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        // isRunning is set only once the pool thread picks the task up. A task still queued behind
        // another reports false; cancle also checks the RUNNING status, so it cancels that too.
        this.isRunning = true;
        // Null or empty arguments give an empty list. The cast is unchecked, so an argument of the
        // wrong type fails only where the subclass uses it.
        List<Params> params = new ArrayList<>();
        if (objects != null && objects.length > 0) {
            for (Object params2 : objects) {
                params.add((Params) params2);
            }
        }
        return runInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Runs only when the task was not cancelled. After cancel, AsyncTask calls onCancelled
        // instead, so neither onTaskResult nor the callback sees a result.
        onTaskResult((Result) result);
        if (mCallback != null) {
            mCallback.onDataResult((Result) result);
        }
        // dismiss fires the dismiss listener and so reaches cancle, which acts only while
        // isRunning is true or the status is RUNNING.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog=null;
        this.isRunning = false;
    }

    public void showProgress(){
        if (progressDialog != null)
            progressDialog.show();
    }

    public boolean isRunning() {
        return isRunning;
    }

    protected String getLoadingMsg() {
        return "数据加载中...";
    }

    /**
     * Runs on the pool thread and must not touch views; its return value is what onPostExecute
     * delivers.
     */
    protected abstract Result runInBackground(List<Params> params);

    protected void onTaskResult(Result result) {

    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void onProgressDismiss(BaseLoadingTask task){
        cancle(task);
    }

    /**
     * Static, so it accepts a null task and does nothing with it. cancel(true) interrupts the pool
     * thread, but runInBackground still has to stop on its own. Exceptions are caught, so this
     * call never throws.
     */
    public static void cancle(BaseLoadingTask task) {
        try {
            if (task != null && (task.isRunning() || task.getStatus() == AsyncTask.Status.RUNNING)) {
                task.dissmissDialog();
                task.cancel(true);
                task.isRunning = false;
            }
        } catch (Exception e) {
        }
    }

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue(128);
}
