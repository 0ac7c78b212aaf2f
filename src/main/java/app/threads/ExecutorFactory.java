/*
 * Creates a single-thread ExecutorService from a given thread factory and priority;
 * implementations decide how the priority is applied.
 */
package app.threads;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the executors that ExecutorProvider hands out.
 */
public interface ExecutorFactory {
    ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, ThreadPriority priority);
}
