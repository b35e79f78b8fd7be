package cydalin.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry a name prefix, so each pool can be told apart in logs and dumps.
 */
public class ExecutorsTool {

    public static final ExecutorService mExecute = newCachedThreadPool("mExecute");

    public static ExecutorService newFixedThreadPool(int nThreads, String name) {
        return Executors.newFixedThreadPool(nThreads, new NamedThreadFactory(name));
    }

    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(new NamedThreadFactory(name));
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger mNumber = new AtomicInteger(1);
        private final String mName;

        NamedThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, mName + "-" + mNumber.getAndIncrement());
            // Pool threads never keep the process alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
