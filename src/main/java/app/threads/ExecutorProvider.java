/*
 * Hands out an ExecutorFactory whose default builds fixed-size thread pools. The pools let idle
 * threads exit after sixty seconds and queue surplus work without limit. The factory is held in a
 * volatile static, so every thread reads the same current value.
 */
package app.threads;

import com.google.firebase.messaging.threads.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorProvider {
    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();
    /**
     * Starts as the default factory; volatile makes any reassignment visible to all threads
     * without locking.
     */
    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    private static class DefaultExecutorFactory implements ExecutorFactory {
        @Override
        public ExecutorService newSingleThreadExecutor(
                ThreadFactory threadFactory, ThreadPriority priority) {
            return newExecutor(1, threadFactory, priority);
        }

        public ExecutorService newExecutor(
                int threadCount, ThreadFactory threadFactory, ThreadPriority priority) {
            // Core and maximum sizes are equal, so the pool never grows past threadCount. The
            // unbounded queue holds extra tasks instead of rejecting them.
            ThreadPoolExecutor executor =
                    new ThreadPoolExecutor(
                            threadCount,
                            threadCount, /* keepAliveTime= */ 60,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            threadFactory);
            // Without this, core threads would stay alive forever; with it, a pool idle for 60
            // seconds drops to zero threads.
            executor.allowCoreThreadTimeOut(true);
            // Wrapping hides the ThreadPoolExecutor, so callers cannot cast it back to change pool
            // sizes or other settings.
            return Executors.unconfigurableExecutorService(executor);
        }
    }
}
