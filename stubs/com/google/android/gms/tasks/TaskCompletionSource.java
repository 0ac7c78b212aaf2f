// Stand-in for Google Play services Tasks (TaskCompletionSource): the producer side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Settable<TResult> task = new Settable<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.set(result);
    }

    public void setException(Exception e) {
        task.fail(e);
    }

    private static final class Settable<T> extends Task<T> {
        void set(T value) {
            setResult(value);
        }

        void fail(Exception e) {
            setException(e);
        }
    }
}
