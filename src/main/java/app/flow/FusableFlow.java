/*
 * Flow that can merge a requested context, capacity and overflow code into itself.
 */
package app.flow;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

public interface FusableFlow extends Flow {
    Flow fuse(CoroutineContext context, int capacity, int onBufferOverflow);
}
