/*
 * Creates one thread per call, without starting it. Each thread carries the name given at
 * construction and has its priority set to Process.THREAD_PRIORITY_BACKGROUND through
 * Thread.setPriority.
 */
package app.emoji;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Thread factory of emoji2's ConcurrencyHelpers: named, background-priority threads. */
public final class BackgroundThreadFactory implements ThreadFactory {
    public final String name;

    public BackgroundThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.name);
        thread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return thread;
    }
}
