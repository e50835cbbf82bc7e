/*
 * Runs a subclass's runInBackground on a worker thread with the caller's arguments gathered into a
 * typed list. On the main thread it then passes the result to onTaskResult and the registered
 * OnDataCallback, and finally closes an optional progress dialog. Tasks started with doExecute
 * share one static single-thread executor, so they run one at a time in submission order across
 * all subclasses. Closing the dialog cancels the task through cancle. The volatile isRunning flag
 * is set on the worker and cleared when the result is delivered or the task is cancelled.
 */
package com.cymedex.smartaquariumpro.ys.dms;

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

/**
 * 描述：异步处理任务基类
 */
public abstract class BaseLoadingTask<Params, Result> extends AsyncTask<Object, Void, Object> {

    protected Context context;
    private OnDataCallback<Result> mCallback;
    private ProgressDialog progressDialog;
    /**
     * Static and shared by every subclass, so a long task delays all later ones.
     */
    public static Executor pool = Executors.newSingleThreadExecutor();
    /**
     * Written on the worker thread and read on the main thread, hence volatile.
     */
    private volatile boolean isRunning = false;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue(128);

    public BaseLoadingTask(Context c) {
        context = c;
    }


    public void addDataCallback(OnDataCallback<Result> callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != progressDialog)
            progressDialog.show();
    }

    /**
     * Passing true builds a dialog and shows it at once, using a default message when msg is
     * empty; dismissing that dialog cancels the task. Passing false only drops the reference, so
     * later show calls do nothing.
     */
    public void setProgressDialog(Boolean isShowProgress, String msg) {
        if (isShowProgress) {
            if (TextUtils.isEmpty(msg)) {
                msg = "数据加载中...";
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onProgressDismiss(BaseLoadingTask.this);
                }
            });
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = null;
        }
    }


    protected String getLoadingMsg(){
      return "数据加载中...";
    }

    /**
     * Unlike execute, this uses the shared serial pool. The varargs are handed over as Object[]
     * and unpacked in doInBackground.
     */
    public void doExecute(Params... params) {
        executeOnExecutor(pool, params);
    }

    @SafeVarargs
    @Override
    protected final Object doInBackground(Object... params) {
        isRunning = true;
        // A null or empty argument array gives an empty list; each element is cast unchecked to
        // Params.
        List<Params> paramList = new ArrayList<>();
        if (params != null && params.length > 0) {
            for (Object obj : params) {
                paramList.add((Params) obj);
            }
        }
        return runInBackground(paramList);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The subclass hook runs before the external callback, and both run before the dialog
        // closes.
        this.onTaskResult((Result) result);
        if (null != mCallback) {
            mCallback.onDataResult((Result) result);
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        isRunning = false;
    }

    protected abstract Result runInBackground(List<Params> params);


    protected void onTaskResult(Result result) {
    }

    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    //关闭加载进度
    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 加载框取消
     */
    public void onProgressDismiss(BaseLoadingTask task) {
        cancle(task);
    }

    /**
     * Acts only on a running or queued task: it closes the dialog, then interrupts the worker. A cancelled
     * AsyncTask skips onPostExecute, so the data callback is never called. Exceptions are
     * swallowed.
     */
    public static void cancle(BaseLoadingTask task) {
        try {
            if (null != task) {
                if (task.isRunning() || task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.dissmissDialog();
                    task.cancel(true);
                    // Cleared here so isRunning() reports false at once, without waiting for the
                    // worker to stop.
                    task.isRunning = false;
                }
            }
        } catch (Exception e) {
        }
    }

}
