/*
 * One shared cached pool: idle threads are reused and new ones are made as needed, so tasks may
 * run concurrently and in any order.
 */
package util.coroutines.base.io.runner

import java.util.concurrent.Executors

object BackgroundRunner {
    private val executor = Executors.newCachedThreadPool()

    /** Runs [task] off the main thread. */
    fun launch(task: Runnable) {
        executor.execute(task)
    }
}
