package app.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the check-in state shared by the monitor: the context, the timer manager
 * and the callback bound to this session.
 */
public final class CheckInSession {

    // ── State ─────────────────────────────────────────────────────────────────

    public boolean enabled;

    public final Context context;
    public final TimerManager prefs;

    public final BroadcastReceiver receiver;

    /**
     * Volatile, so a session published from one thread is visible to readers on other threads.
     */
    public static volatile CheckInSession instance;

    public String currentPackage;

    public CheckInSession(Context context, TimerManager prefs) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.prefs = prefs;
        enabled = true;
        // The callback receives this session, so it is built last, after every other field has
        // been assigned.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // SCREEN_OFF turns the screen state off; SCREEN_ON and USER_PRESENT turn it on.
                enabled = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
                Log.d("SAT_SCREEN", "Screen state " + intent.getAction() + " -> screenOn=" + enabled);
            }
        };
    }

}
