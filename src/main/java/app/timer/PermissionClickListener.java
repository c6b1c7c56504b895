/*
 * Button handler that runs one no-argument callback without touching any dialog; kind changes only
 * the name reported by the null check, plus one debug log line for kind 0.
 */
package app.timer;

import android.util.Log;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionClickListener implements View.OnClickListener {
    /**
     * Not range-checked: any value above 9, or a negative one, takes the default branch.
     */
    public final int kind;
    /**
     * Required in every branch, since each one checks it for null before invoking.
     */
    public final kotlin.jvm.functions.Function0 callback;

    public PermissionClickListener(int kind, kotlin.jvm.functions.Function0 actionCallback) {
        this.kind = kind;
        this.callback = actionCallback;
    }

    @Override
    public void onClick(View v) {
        // Kinds pair up with identical bodies: 1 and 2, 3 and 4, 5 and 6, 7 and 8, and 9 with
        // every other value.
        switch (this.kind) {
            case 0:
                // A null callback throws here, with this parameter name in the message, before the
                // log or the invoke.
                Intrinsics.checkNotNullParameter(this.callback, "$finishFlow");
                // Logged only for kind 0; the other branches run their callback silently.
                Log.d("SAT_OVERLAY", "User selected YES (Close)");
                this.callback.invoke();
                break;
            case 1:
                Intrinsics.checkNotNullParameter(this.callback, "$usageStatsAction");
                this.callback.invoke();
                break;
            case 2:
                Intrinsics.checkNotNullParameter(this.callback, "$usageStatsAction");
                this.callback.invoke();
                break;
            case 3:
                Intrinsics.checkNotNullParameter(this.callback, "$accessibilityAction");
                this.callback.invoke();
                break;
            case 4:
                Intrinsics.checkNotNullParameter(this.callback, "$accessibilityAction");
                this.callback.invoke();
                break;
            case 5:
                Intrinsics.checkNotNullParameter(this.callback, "$notificationAction");
                this.callback.invoke();
                break;
            case 6:
                Intrinsics.checkNotNullParameter(this.callback, "$notificationAction");
                this.callback.invoke();
                break;
            case 7:
                Intrinsics.checkNotNullParameter(this.callback, "$overlayAction");
                this.callback.invoke();
                break;
            case 8:
                Intrinsics.checkNotNullParameter(this.callback, "$overlayAction");
                this.callback.invoke();
                break;
            case 9:
                Intrinsics.checkNotNullParameter(this.callback, "$batteryAction");
                this.callback.invoke();
                break;
            default:
                Intrinsics.checkNotNullParameter(this.callback, "$batteryAction");
                this.callback.invoke();
                break;
        }
    }
}
