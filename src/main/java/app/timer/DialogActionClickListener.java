/*
 * Button handler that closes the given dialog and then runs a no-argument callback; kind only
 * decides whether the callback must be present.
 */
package app.timer;

import android.app.AlertDialog;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;
    public final kotlin.jvm.functions.Function0 callback;

    public DialogActionClickListener(AlertDialog alertDialog, kotlin.jvm.functions.Function0 actionCallback, int i) {
        this.kind = i;
        this.dialog = alertDialog;
        this.callback = actionCallback;
    }

    @Override
    public void onClick(View v) {
        // Kinds 0 and 3 check the callback before dismissing, so a null one throws and leaves the
        // dialog open; kinds 1, 2 and any other value dismiss first and simply skip a null
        // callback.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(this.callback, "$onDone");
                // Dismissing before invoking means the callback always runs with this dialog
                // already closed.
                this.dialog.dismiss();
                this.callback.invoke();
                break;
            case 1:
                this.dialog.dismiss();
                if (this.callback != null) {
                    this.callback.invoke();
                }
                break;
            case 2:
                this.dialog.dismiss();
                if (this.callback != null) {
                    this.callback.invoke();
                }
                break;
            case 3:
                Intrinsics.checkNotNullParameter(this.callback, "$onNewReason");
                this.dialog.dismiss();
                this.callback.invoke();
                break;
            default:
                this.dialog.dismiss();
                if (this.callback != null) {
                    this.callback.invoke();
                }
                break;
        }
    }
}
