package app.dispatch

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException

abstract class FrameHandler : Any() {

    companion object {
        @Volatile

        private var choreographer : Choreographer? =null

        init {
            // Null when the async handler cannot be created
            val asyncHandler: HandlerHolder? = try {
                // Any Throwable, including a missing createAsync method, yields null instead of
                // failing class initialization.
                HandlerHolder(createAsyncHandler(Looper.getMainLooper()))
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
        fun createAsyncHandler(looper: Looper): Handler {
            // Handler.createAsync is looked up by reflection, and any lookup or invocation failure
            // propagates to the caller.
            val target: Any? = Handler::class.java
                .getDeclaredMethod("createAsync", *arrayOf<Class<*>>(Looper::class.java))
                .invoke(null, *arrayOf<Any>(looper))
            return target as Handler
        }



    }


}
