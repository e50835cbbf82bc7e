/*
 * Wraps AsyncTask so that subclasses only implement runInBackground over a typed list of
 * parameters, while the base class handles an optional progress dialog, a result callback and
 * cancellation. A caller builds the task, may call setProgressDialog and addDataCallback, then
 * calls doExecute. doInBackground casts the raw Object arguments to Params. On the main thread,
 * onPostExecute calls onTaskResult, then the callback, then dismisses the dialog. Closing the
 * dialog while the task is marked running cancels the task through onProgressDismiss.
 */
package com.cymedex.smartaquariumpro.ys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cymedex.smartaquariumpro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseNetworkTask<Params,Result> extends AsyncTask<Object/*Params*/, Void, Object/*Result*/> {

    private OnDataCallback<Result> mCallback;
    private ProgressDialog progressDialog;

    /**
     * Set true when doInBackground starts and false at the end of onPostExecute; cancle checks it,
     * so a task whose background work has not begun is left alone.
     */
    private boolean isRunning=false;
    protected Context context;
    public static Executor pool = Executors.newSingleThreadExecutor();

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Names threads "AsyncTask #1", "AsyncTask #2" and so on, from one counter starting at
            // 1 that is shared by every thread this factory makes.
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    public BaseNetworkTask(Context context) {
        this.context=context;
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one.
     */
    public void addDataCallback(OnDataCallback<Result> callback) {
        this.mCallback = callback;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * 显示加载框
     */
    public void setProgressDialog(Boolean isShow, String bgString) {
        // With isShow true the dialog appears here, during this call, and onPreExecute shows it
        // again; a null or empty bgString falls back to the zz_loading string resource. With
        // false, the dialog reference is dropped.
        if (isShow) {
            if (TextUtils.isEmpty(bgString)) {
                bgString = context.getString(R.string.zz_loading);
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(bgString);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal, by the user or by the code, goes through onProgressDismiss,
                    // which cancels the task if it is still marked running.
                    onProgressDismiss(BaseNetworkTask.this);
                }
            });
            progressDialog.show();
        } else {
            progressDialog = null;
        }
    }

    /**
     * Uses AsyncTask's shared THREAD_POOL_EXECUTOR rather than the static single-thread pool, so
     * several tasks can run in parallel.
     */
    public void doExecute(Params... params) {
        //在线程池中执行
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    // 非ui线程
    @Override
    protected final Object doInBackground(Object... params) {
        isRunning=true;
        //这里执行的是真正的网络跑提请求
        List<Params> apx = new ArrayList<>();
        // A call with no arguments gives an empty list, so subclasses that read list.get(0) need
        // at least one parameter.
        if (params != null && params.length > 0) {
            for (Object param : params) {
                // The cast is unchecked, so a wrong argument type only fails where the subclass
                // uses the element.
                apx.add((Params) param);
            }
        }

        return runInBackground(apx);
    }

    /**
     * 在后台
     */
    protected abstract Result runInBackground(List<Params> x);

    // ui线程 主线程更新UI
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The subclass hook runs before the external callback, and both run before the dialog is
        // dismissed.
        onTaskResult((Result) result);
        if (mCallback != null)
            mCallback.onDataResult((Result) result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        isRunning=false;
    }

    //主线程刷新

    /**
     * 任务结果
     */
    protected void onTaskResult(Result result) {

    }

    /**
     * 加载框提示
     */
    protected String getLoadingMsg() {
        return "数据加载中...";
    }

    public void showProgress(){
        if(progressDialog!=null) {
                progressDialog.show();
        }
    }

    public boolean isRunning(){
        return isRunning;
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 取消当前task
     */
    public static void cancle(BaseNetworkTask task) {
        // A null task or a task not marked running is skipped, and any exception from dismissing
        // or cancelling is swallowed.
        try {
            if (task != null && task.isRunning()) {
                task.dissmissDialog();
                task.cancel(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 加载框取消时
     */
    public void onProgressDismiss(BaseNetworkTask task) {
        cancle(task);

    }


}
