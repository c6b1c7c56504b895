/*
 * Click listener bound to a CheckInActivity and a selector value; every selector value, 0 or any
 * other, ends in the same call to continueTimer on that activity.
 */
package app.ui.handlers;

import android.view.View;

import com.dordato.app.ui.CheckInActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CheckInClickListener implements View.OnClickListener {
    public final CheckInActivity activity;
    public final int which;

    public CheckInClickListener(CheckInActivity checkInActivity, int which) {
        this.which = which;
        this.activity = checkInActivity;
    }

    @Override
    public final void onClick(View view) {
        int which = this.which;
        CheckInActivity this$0 = this.activity;
        switch (which) {
            case 0:
                // Throws if the captured activity is null, before it is used.
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.continueTimer();
                break;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                this$0.continueTimer();
                break;
        }
    }
}
