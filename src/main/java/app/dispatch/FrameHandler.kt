/*
 * Looks up the static Handler.createAsync method by reflection to build an asynchronous Handler on
 * the main looper. The companion initializer wraps that Handler as a coroutine dispatcher. Any
 * exception during the lookup or call leaves the dispatcher null.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class FrameHandler : Any() {

    companion object {
        @Volatile

        private var choreographer : Choreographer? =null

        init {
            // Null when the async handler cannot be created
            val asyncHandler: HandlerDispatcher? = try {
                createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher()
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun createAsyncHandler(looper: Looper): Handler {
            // The call passes null as the receiver because createAsync is static, and it takes a
            // single Looper argument. The @Throws list lets Java callers handle reflection
            // failures.
            val target: Any? = Handler::class.java
                .getDeclaredMethod("createAsync", *arrayOf<Class<*>>(Looper::class.java))
                .invoke(null, *arrayOf<Any>(looper))
            return target as Handler
        }



    }


}
