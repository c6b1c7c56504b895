package f5

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

class b_2(
    f: (Any?) -> Any?,
    e: Any?,
    g: CoroutineContext,
) : (Any?) -> Any? {
    @JvmField
    val d: Int = 1

    @JvmField
    val f: Any? = f

    @JvmField
    val e: Any? = e

    @JvmField
    val g: Any? = g

    @OptIn(InternalCoroutinesApi::class)
    fun invoke(cause: Throwable?) {
        when (d) {
            0 -> {
                if (e !== g_2.l) {
                    (f as e_2).e
                    g!!
                    throw NullPointerException()
                }
            }

            else -> {
                // onUndeliveredElement is called with e; the context is used only to report a
                // failure.
                @Suppress("UNCHECKED_CAST")
                val onUndeliveredElement = f as (Any?) -> Any?
                val context = g as CoroutineContext
                val exception = h5.p_2.b(onUndeliveredElement, e, null)
                // A non-null result from h5.p_2.b is handed to handleCoroutineException with the
                // context instead of being thrown here.
                if (exception != null) {
                    handleCoroutineException(context, exception)
                }
            }
        }
    }

    override fun invoke(p1: Any?): Any? {
        when (d) {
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
