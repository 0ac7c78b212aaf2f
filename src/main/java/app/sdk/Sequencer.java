/*
 * Queue of Runnables with a running check and a runNext step.
 */
package app.sdk;

public interface Sequencer {
    void enqueue(Runnable task);

    boolean isRunning();

    void runNext();
}
