/*
 * List-item handler that closes the dialog and passes the reason at the tapped position to a
 * one-argument callback.
 */
package app.timer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.checkin.ReasonCallbackAdapter;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ReasonItemClickListener implements AdapterView.OnItemClickListener {

    public final AlertDialog dialog;
    public final kotlin.jvm.functions.Function1 onReasonSelected;
    public final List reasons;

    public ReasonItemClickListener(AlertDialog alertDialog, ReasonCallbackAdapter reasonCallbackAdapter, List list) {
        this.dialog = alertDialog;
        this.onReasonSelected = reasonCallbackAdapter;
        this.reasons = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(this.onReasonSelected, "$onReasonSelected");
        Intrinsics.checkNotNullParameter(this.reasons, "$reasons");
        this.dialog.dismiss();
        // The adapter position indexes reasons directly, so the list must be in the same order as
        // the shown items; a position outside it makes get throw.
        this.onReasonSelected.invoke(this.reasons.get(position));
    }
}
