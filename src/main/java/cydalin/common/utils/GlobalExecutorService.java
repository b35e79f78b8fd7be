/*
 * Runs tasks on one shared pool from ExecutorsTool; any exception thrown while submitting a task
 * is swallowed.
 */
package cydalin.common.utils;

import java.util.concurrent.ExecutorService;

public class GlobalExecutorService {
    private static ExecutorService mExecutorService = ExecutorsTool.newCachedThreadPool("global");

    public static void execute(Runnable runnable) {
        try {
            mExecutorService.execute(runnable);
        } catch (Exception e) {

        }
    }

}
