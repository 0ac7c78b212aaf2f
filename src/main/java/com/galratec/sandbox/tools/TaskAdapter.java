/*
 * Reports a Play services Task as complete once it finishes with a null result, or once its
 * result, itself a Task, has also completed.
 */
package com.galratec.sandbox.tools;

import com.google.android.gms.tasks.Task;

import app.sdk.Completable;

public class TaskAdapter implements Completable {
    Task task;

    public TaskAdapter(Task task) {

        this.task = task;
    }

    @Override
    public boolean isCompleted() {
        if (task.isComplete()) {
            if (task.getResult() == null) return true;
            return ((Task) task.getResult()).isComplete();
        }
        return false;
    }
}
