/*
 * Turns a channel's onUndeliveredElement handler into a one-argument function. When called, it
 * passes the stored element to the handler; if the handler throws, the failure is reported through
 * handleCoroutineException on the stored context rather than rethrown to the caller.
 */
package app.channels

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

class UndeliveredElementHandler(
    handler: (Any?) -> Any?,
    element: Any?,
    context: CoroutineContext,
) : (Any?) -> Any? {
    /**
     * Fixed at 1, so both invoke methods always take their else branch.
     */
    @JvmField
    val kind: Int = 1

    @JvmField
    val handler: Any? = handler

    @JvmField
    val element: Any? = element

    @JvmField
    val context: Any? = context

    /**
     * The cause argument is never passed on; only the stored handler, element and context are
     * used.
     */
    @OptIn(InternalCoroutinesApi::class)
    fun invoke(cause: Throwable?) {
        when (kind) {
            0 -> {
                if (element !== BufferedChannelConstants.CHANNEL_CLOSED) {
                    (handler as BufferedChannel).onUndeliveredElement
                    context!!
                    throw NullPointerException()
                }
            }

            else -> {
                // onUndeliveredElement is called with the element; the context is used only to
                // report a failure.
                @Suppress("UNCHECKED_CAST")
                val onUndeliveredElement = handler as (Any?) -> Any?
                val coroutineContext = context as CoroutineContext
                // Passing null as the earlier exception makes a handler failure come back as a new
                // exception, not one added to an existing one.
                val exception = UndeliveredElements.callUndeliveredElementCatchingException(onUndeliveredElement, element, null)
                // A non-null result is handed to handleCoroutineException with the context instead
                // of being thrown here.
                if (exception != null) {
                    handleCoroutineException(coroutineContext, exception)
                }
            }
        }
    }

    /**
     * The Function1 entry point casts its argument to Throwable?, so a non-Throwable argument
     * throws ClassCastException; it returns Unit in every case.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                invoke(p1 as Throwable?)
                return Unit
            }

            else -> {
                invoke(p1 as Throwable?)
                return Unit
            }
        }
    }
}
