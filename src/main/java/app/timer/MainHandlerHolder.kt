package app.timer

import android.os.Handler
import android.os.Looper

/**
 * Main-thread Handler, created on first use.
 */
object MainHandlerHolder {
    /**
     * The lazy delegate is synchronized by default, so only one Handler is created even if several
     * threads touch it first.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
