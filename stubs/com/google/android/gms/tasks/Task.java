/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.Task: the stand-ins' tasks are
 * done when made (forResult / forException); listeners are called on the main thread, as the
 * real ones are; an activity-scoped listener is skipped once its activity is destroyed.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /**
     * Throws IllegalStateException wrapping the failure when the task failed.
     */
    public TResult getResult() {
        if (exception != null) {
            // The real one throws RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /**
     * Throws the failure itself when it is of the given type.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(null, listener);
    }

    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The real task drops it at onStop; here it still runs until the activity is
                // destroyed.
                if (activity == null || !activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            }
        });
    }
}
