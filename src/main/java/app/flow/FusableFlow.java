package app.flow;

import coro.ExecContext;
import flow.DataFlow;

public interface FusableFlow extends DataFlow {
    /**
     * Returns a flow with the requested context, capacity and overflow merged in.
     */
    DataFlow fuse(ExecContext context, int capacity, int onBufferOverflow);
}
