/*
 * Click listener for a ManageReasonsActivity whose behaviour is fixed by the selector passed at
 * construction: 0 goes back through the back-press dispatcher, and any other value logs the click
 * and opens the add-reason dialog.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.View;

import com.dordato.app.ui.ManageReasonsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ManageReasonsClickListener implements View.OnClickListener {
    public final ManageReasonsActivity activity;
    public final int which;

    public ManageReasonsClickListener(ManageReasonsActivity manageReasonsActivity, int which) {
        this.which = which;
        this.activity = manageReasonsActivity;
    }

    @Override
    public final void onClick(View view) {
        int which = this.which;
        ManageReasonsActivity this$0 = this.activity;
        switch (which) {
            case 0:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Going through the dispatcher lets registered back callbacks run before the
                // activity would finish.
                this$0.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Log.d("SAT", "Add reason FAB clicked");
                this$0.showAddReasonDialog();
                break;
        }
    }
}
