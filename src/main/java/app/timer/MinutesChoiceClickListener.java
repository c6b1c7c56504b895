/*
 * Button handler for a preset duration: it closes the dialog and hands a minute count, picked by
 * index, to a one-argument callback.
 */
package app.timer;

import android.app.AlertDialog;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class MinutesChoiceClickListener implements View.OnClickListener {
    public final int index;
    public final AlertDialog dialog;
    public final kotlin.jvm.functions.Function1 onMinutesSelected;

    public MinutesChoiceClickListener(AlertDialog alertDialog, kotlin.jvm.functions.Function1 oneArgCallback, int i) {
        this.index = i;
        this.dialog = alertDialog;
        this.onMinutesSelected = oneArgCallback;
    }

    @Override
    public void onClick(View v) {
        // Index 0 sends 1 minute, index 1 sends 3, and every other value, negatives included,
        // sends 5.
        switch (this.index) {
            case 0:
                // The null check comes before the dismiss, so a missing callback throws while the
                // dialog stays open.
                Intrinsics.checkNotNullParameter(this.onMinutesSelected, "$onMinutesSelected");
                this.dialog.dismiss();
                this.onMinutesSelected.invoke(1);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(this.onMinutesSelected, "$onMinutesSelected");
                this.dialog.dismiss();
                this.onMinutesSelected.invoke(3);
                break;
            default:
                Intrinsics.checkNotNullParameter(this.onMinutesSelected, "$onMinutesSelected");
                this.dialog.dismiss();
                this.onMinutesSelected.invoke(5);
                break;
        }
    }
}
