/*
 * Holds one pending action; runTask runs it once, then clears it, and does nothing when empty.
 */
package com.galratec.sandbox.tools;

public class DeferredTask {

    private Action2 task;


    public void setTask(Action2 task) {
        this.task = task;
    }

    public void runTask() {
        if (task != null) {
            task.execute();
            task = null;
        }
    }

    public interface Action2 {

        void execute();
    }
}
