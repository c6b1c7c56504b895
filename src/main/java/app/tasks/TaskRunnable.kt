/*
 * A single Runnable dispatches on kind to one of many small jobs: running a command and then
 * advancing a TransactionExecutor, delivering a font, scheduling a delayed profile-install step,
 * passing table names to an invalidation tracker, invoking private WorkManager lambda bodies by
 * reflection, showing the soft keyboard, auto-closing a paused timer, or showing a Snackbar. The
 * target and argument are cast differently in each branch, so every caller must pair a kind with
 * the types that branch expects. Kind 12 posts a kind 13 instance of this same class to repeat its
 * keyboard request.
 */
package app.tasks

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.content.res.ResourcesCompat
import androidx.core.os.HandlerCompat

import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker

import app.timer.OverlayDialogManager
import app.timer.MonitorServiceBridge
import app.timer.TimerManager

import com.dordato.app.ui.ManageReasonsActivity
import com.dordato.app.ui.PurchasePremiumActivity

import com.google.android.material.snackbar.Snackbar
import com.google.common.util.concurrent.ListenableFuture

import java.lang.reflect.Modifier
import java.util.Arrays
import java.util.Random

/**
 * Runnable shared by several call sites; [kind] selects the work to run on
 * [target] with [argument].
 */
class TaskRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?,
) : Runnable {

    /**
     * Fixes kind 4, which runs the command and then calls executor.scheduleNext().
     */
    constructor(executor: TransactionExecutor, command: Runnable) : this(executor, 4, command)

    /**
     * Every cast here is unchecked against the kind, so a mismatched pair throws
     * ClassCastException, and a null where a non-null type is cast throws NullPointerException.
     */
    override fun run() {
        when (kind) {
            // Kind 0 behaves like kind 4; only the order of the two casts differs.
            0 -> {
                val executor = target as TransactionExecutor
                val command = argument as Runnable
                // The finally block makes executor.scheduleNext() run even when the command throws.
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            // Kind 1 forwards the loaded typeface to the font callback held in target.
            1 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            2 -> {
                val context = argument as Context
                val handler = HandlerCompat.createAsync(Looper.getMainLooper())
                // Math.max(1000, 1) is always 1000, so nextInt falls in 0..999 and the delay in
                // 5000..5999 ms; for example, nextInt 250 gives a delay of 5250 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                // The context becomes the only argument if the named lambda is static, or its
                // receiver otherwise, and the call runs later on the main looper.
                handler.postDelayed({ callLibraryLambda("androidx.profileinstaller.ProfileInstallerInitializer", "lambda\$installAfterDelay\$1", context) }, (nextInt + 5000).toLong())
            }
            3 -> {
                val client = target
                @Suppress("UNCHECKED_CAST")
                val tables = argument as Array<String>
                val tablesCopy = Arrays.copyOf(tables, tables.size)
                // The tracker is looked up from the client on each run and is not kept on this
                // object.
                val tracker = androidx.room.InvalidationClients.trackerOf(client)
                // Under the observer map's lock, every observer that is not remote is notified.
                tracker.notifyObserversByTableNames(*tablesCopy)
            }
            // This is the kind the secondary constructor fixes. The finally block lets the
            // executor move on to its next command even when this one throws, and the exception
            // still propagates afterwards.
            4 -> {
                val command = argument as Runnable
                val executor = target as TransactionExecutor
                try {
                    command.run()
                } finally {
                    executor.scheduleNext()
                }
            }
            // Kinds 5 to 9 pass target and argument to a private lambda of a WorkManager class.
            // For static lambdas, both values become arguments; for instance lambdas, the first
            // value is the receiver.
            5 -> callLibraryLambda("androidx.work.impl.WorkerWrapper", "lambda\$runWorker\$0", target as WorkerWrapper, argument as ListenableFuture<*>)
            6 -> callLibraryLambda("androidx.work.impl.background.greedy.TimeLimiter", "track\$lambda\$0", target, argument as StartStopToken)
            7 -> callLibraryLambda(ConstraintTracker::class.java.name, "_set_state_\$lambda\$4\$lambda\$3", target as List<*>, argument as ConstraintTracker<*>)
            8 -> callLibraryLambda(WorkForegroundRunnable::class.java.name, "lambda\$run\$0", target as WorkForegroundRunnable, argument as SettableFuture<*>)
            9 -> callLibraryLambda(ConstraintTrackingWorker::class.java.name, "setupAndRunConstraintTrackingWork\$lambda\$3", target as ConstraintTrackingWorker, argument as ListenableFuture<*>)
            10 -> {
                val overlay = target as OverlayDialogManager
                val inputView = argument as EditText
                // The manager comes from the overlay's context; flag 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                val manager = overlay.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.showSoftInput(inputView, 1)
            }
            11 -> {
                val timerManager = target as TimerManager
                val packageName = argument as String
                val state = timerManager.activeTimers[packageName]
                // Only a timer that still exists and is still paused when this task runs is
                // closed; a timer that was resumed or removed in the meantime is left alone.
                if (state != null && state.isPaused) {
                    Log.i("SAT_TIMER", "AUTO-EXPIRE: Timer paused >70min for $packageName \u2014 silently closing")
                    timerManager.hideNotification(packageName)
                    MonitorServiceBridge.clearInterceptionState(packageName, "pause-auto-expire")
                }
            }
            12 -> {
                val activity = target as ManageReasonsActivity
                val inputView = argument as EditText
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.showSoftInput(inputView, 1)
                // Ask again shortly after, in case the first request came too early
                Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(manager, 13, inputView), 120L)
            }
            // Kind 13 is the delayed second request posted by kind 12, reusing the manager that
            // kind 12 obtained.
            13 -> {
                val manager = target as InputMethodManager
                val inputView = argument as EditText
                manager.showSoftInput(inputView, 1)
            }
            else -> {
                // Every kind outside 0 to 13 lands here.
                val activity = target as PurchasePremiumActivity
                val message = argument as String
                Snackbar.make(activity.webView, message, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Runs a library's own private lambda body by name (static ones take all [args]; instance
     * ones take the owner first).
     */
    private fun callLibraryLambda(owner: String, name: String, vararg args: Any?) {
        // If no declared method has that name, first throws NoSuchElementException. An unknown
        // owner makes Class.forName throw ClassNotFoundException.
        val method = Class.forName(owner).declaredMethods.first { it.name == name }
        // Needed because the lambda bodies being called are private.
        method.isAccessible = true
        // For an instance method, args[0] is the receiver and the rest are the arguments; for
        // example, (wrapper, future) becomes wrapper.lambda(future).
        if (Modifier.isStatic(method.modifiers)) method.invoke(null, *args) else method.invoke(args[0], *args.copyOfRange(1, args.size))
    }
}
