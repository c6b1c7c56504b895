package app.ui.handlers;

import android.view.View;

import com.dordato.app.ui.CheckInActivity;

public final class CheckInClickListener implements View.OnClickListener {
    public final CheckInActivity activity;
    public final int which;

    public CheckInClickListener(CheckInActivity checkInActivity, int which) {
        this.which = which;
        this.activity = checkInActivity;
    }

    /**
     * Both branches call continueTimer, so a click continues the timer for every which value. The
     * clicked view is not used.
     */
    @Override
    public final void onClick(View view) {
        int which = this.which;
        CheckInActivity this$0 = this.activity;
        switch (which) {
            case 0:
                m4.i_2.x("this$0", this$0);
                this$0.continueTimer();
                break;
            default:
                m4.i_2.x("this$0", this$0);
                this$0.continueTimer();
                break;
        }
    }
}
