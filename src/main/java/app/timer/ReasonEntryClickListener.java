/*
 * Validates a free-text reason typed into an edit field: non-blank text, trimmed, closes the
 * dialog and goes to a one-argument callback, while blank text shows an error and keeps the dialog
 * open.
 */
package app.timer;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.checkin.ReasonChosenHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ReasonEntryClickListener implements View.OnClickListener {

    public final AlertDialog dialog;
    public final TextView errorView;
    public final EditText input;
    public final kotlin.jvm.functions.Function1 onReasonEntered;

    public ReasonEntryClickListener(EditText editText, TextView textView, AlertDialog alertDialog, ReasonChosenHandler reasonChosenHandler) {
        this.input = editText;
        this.errorView = textView;
        this.dialog = alertDialog;
        this.onReasonEntered = reasonChosenHandler;
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(this.onReasonEntered, "$onReasonEntered");
        Editable editable = this.input.getText();
        // A missing editable ends up as the empty string, which the blank check below rejects.
        String str = null;
        if (editable != null) {
            String obj = editable.toString();
            str = obj != null ? StringsKt.trim(obj).toString() : null;
        }
        if (str == null) {
            str = "";
        }
        // Example: "  late  " is passed on as "late", while "   " trims to empty and shows the
        // error.
        if (StringsKt.isBlank(str)) {
            this.errorView.setText("Please enter a reason");
            this.errorView.setVisibility(View.VISIBLE);
            return;
        }
        // Dismissing before the callback means it runs with the dialog already closed.
        this.dialog.dismiss();
        this.onReasonEntered.invoke(str);
    }
}
