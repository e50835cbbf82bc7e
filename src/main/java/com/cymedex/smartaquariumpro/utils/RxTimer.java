package com.cymedex.smartaquariumpro.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A repeating timer on the main thread. The action gets the tick count, 0 on the first tick,
 * which comes one period after interval is called; each later tick is timed by the main looper one
 * period after the one before. A new interval replaces the running one.
 */
public class RxTimer {

    public interface RxAction {
        void action(long number);
    }

    private Disposable disposable;

    public void interval(long milliseconds, RxAction rxAction) {
        cancel();
        AtomicLong tick = new AtomicLong();
        disposable = Observable.timer(milliseconds, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .repeat()
                .subscribe(ignored -> rxAction.action(tick.getAndIncrement()));
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
