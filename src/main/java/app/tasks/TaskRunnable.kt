package app.tasks

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker

import app.timer.OverlayDialogManager
import app.timer.TimerManager

import com.dordato.app.services.AppMonitorService
import com.dordato.app.ui.ManageReasonsActivity
import com.dordato.app.ui.PurchasePremiumActivity

import app.tasks.o0_2
import app.tasks.r_2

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
     * Fixes kind 4, which runs the command and then calls executor.a().
     */
    constructor(executor: o0_2, command: Runnable) : this(executor, 4, command)

    override fun run() {
        // Each kind casts target and argument to fixed types, so a pair posted with the wrong kind
        // throws ClassCastException here.
        when (kind) {
            0 -> {
                val executor = target as o0_2
                val command = argument as Runnable
                // The finally block makes executor.a() run even when the command throws.
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }
            1 -> (target as m4.i_2).F0(argument as Typeface)
            2 -> {
                val context = argument as Context
                val handler = d1.h_2.a(Looper.getMainLooper())
                // Math.max(1000, 1) is always 1000, so nextInt is 0..999 and the delay is
                // 5000..5999 ms; for example, 250 gives 5250 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(r_2(context, 1), (nextInt + 5000).toLong())
            }
            3 -> {
                val client = target as androidx.room.z_2
                @Suppress("UNCHECKED_CAST")
                val tables = argument as Array<String>
                // Each wrapper is handed a copy of the table names, not the caller's array.
                val tablesCopy = Arrays.copyOf(tables, tables.size)
                val tracker = client.b
                // Holding tracker.k's lock while iterating keeps other code that locks it from
                // changing the map mid-loop.
                synchronized(tracker.k) {
                    for (entry in tracker.k) {
                        val (observer, wrapper) = entry as Map.Entry<*, *>
                        // Entries whose observer's a() returns true are skipped.
                        if (!(observer as androidx.room.s_2).a()) {
                            (wrapper as androidx.room.t_2).b(tablesCopy)
                        }
                    }
                }
            }
            4 -> {
                val command = argument as Runnable
                val executor = target as o0_2
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }
            5 -> WorkerWrapper.a(target as WorkerWrapper, argument as n3.a_2)
            6 -> TimeLimiter.a(target as TimeLimiter, argument as StartStopToken)
            7 -> ConstraintTracker.a(target as List<*>, argument as ConstraintTracker<*>)
            8 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<*>)
            9 -> ConstraintTrackingWorker.b(target as ConstraintTrackingWorker, argument as n3.a_2)
            10 -> {
                val overlay = target as OverlayDialogManager
                val inputView = argument as EditText
                val manager = overlay.context.getSystemService("input_method") as InputMethodManager
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                manager.showSoftInput(inputView, 1)
            }
            11 -> {
                val timerManager = target as TimerManager
                val packageName = argument as String
                val state = timerManager.activeTimers[packageName]
                // Only a timer that is still paused is closed. A timer that was resumed or removed
                // before this runs is left alone.
                if (state != null && state.isPaused) {
                    Log.i("SAT_TIMER", "AUTO-EXPIRE: Timer paused >70min for $packageName \u2014 silently closing")
                    timerManager.closeTimer(packageName)
                    AppMonitorService.notifySessionEnded(packageName, "pause-auto-expire")
                }
            }
            12 -> {
                val activity = target as ManageReasonsActivity
                val inputView = argument as EditText
                val manager = activity.getSystemService("input_method") as InputMethodManager
                manager.showSoftInput(inputView, 1)
                // Ask again shortly after, in case the first request came too early
                Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(manager, 13, inputView), 120L)
            }
            13 -> {
                val manager = target as InputMethodManager
                val inputView = argument as EditText
                manager.showSoftInput(inputView, 1)
            }
            else -> {
                // Kind 14 and any unlisted kind land here.
                val activity = target as PurchasePremiumActivity
                val message = argument as String
                g3.n_2.f(activity.webView, message).g()
            }
        }
    }
}
