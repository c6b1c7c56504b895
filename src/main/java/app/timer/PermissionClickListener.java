package app.timer;

import android.util.Log;
import android.view.View;

import com.dordato.app.ui.PermissionsActivity;

/**
 * Every kind invokes the callback, and none dismisses a dialog. Kinds are paired under one
 * callback name: 1–2 usage stats, 3–4 accessibility, 5–6 notification, 7–8 overlay, and 9 or above
 * battery. Kind 0 alone logs the close choice.
 */
public final class PermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final w4.a_2 callback;

    public PermissionClickListener(int i, w4.a_2 actionCallback) {
        this.kind = i;
        this.callback = actionCallback;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                // Kind 0 is the only kind that skips the PermissionsActivity.stable read.
                m4.i_2.x("$finishFlow", this.callback);
                Log.d("SAT_OVERLAY", "User selected YES (Close)");
                this.callback.invoke();
                break;
            case 1:
                // Reading the static field makes sure PermissionsActivity is initialized.
                int i = PermissionsActivity.stable;
                m4.i_2.x("$usageStatsAction", this.callback);
                this.callback.invoke();
                break;
            case 2:
                int i2 = PermissionsActivity.stable;
                m4.i_2.x("$usageStatsAction", this.callback);
                this.callback.invoke();
                break;
            case 3:
                int i3 = PermissionsActivity.stable;
                m4.i_2.x("$accessibilityAction", this.callback);
                this.callback.invoke();
                break;
            case 4:
                int i4 = PermissionsActivity.stable;
                m4.i_2.x("$accessibilityAction", this.callback);
                this.callback.invoke();
                break;
            case 5:
                int i5 = PermissionsActivity.stable;
                m4.i_2.x("$notificationAction", this.callback);
                this.callback.invoke();
                break;
            case 6:
                int i6 = PermissionsActivity.stable;
                m4.i_2.x("$notificationAction", this.callback);
                this.callback.invoke();
                break;
            case 7:
                int i7 = PermissionsActivity.stable;
                m4.i_2.x("$overlayAction", this.callback);
                this.callback.invoke();
                break;
            case 8:
                int i8 = PermissionsActivity.stable;
                m4.i_2.x("$overlayAction", this.callback);
                this.callback.invoke();
                break;
            case 9:
                int i9 = PermissionsActivity.stable;
                m4.i_2.x("$batteryAction", this.callback);
                this.callback.invoke();
                break;
            // Any kind above 9, and any negative kind, lands here and is handled as a battery
            // action.
            default:
                int i10 = PermissionsActivity.stable;
                m4.i_2.x("$batteryAction", this.callback);
                this.callback.invoke();
                break;
        }
    }
}
