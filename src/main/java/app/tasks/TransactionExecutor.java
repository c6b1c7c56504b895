package app.tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Serial executor (Room's TransactionExecutor): commands run one at a time on the given executor;
 * scheduleNext() hands the next queued command to it.
 */
public final class TransactionExecutor implements Executor {
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;
    private final Object syncLock = new Object();

    public TransactionExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (this.syncLock) {
            this.tasks.offer(new TaskRunnable(this, command));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    public final void scheduleNext() {
        synchronized (this.syncLock) {
            this.active = this.tasks.poll();
            if (this.active != null) {
                this.executor.execute(this.active);
            }
        }
    }
}
