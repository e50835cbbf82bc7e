package com.cymedex.smartaquariumpro.ys;

/**
 * Receives a background task's result on the main thread (BaseNetworkTask, BaseLoadingTask).
 */
public interface OnDataCallback<T> {
    void onDataResult(T result);
}
