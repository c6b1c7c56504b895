package v0;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** Thread factory of emoji2's ConcurrencyHelpers: named, background-priority threads. */
public final class a_2 implements ThreadFactory {
    public final String a;

    public a_2(String name) {
        this.a = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.a);
        thread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return thread;
    }
}
