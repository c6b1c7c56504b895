/*
 * Handles the confirm buttons of three overlay dialogs, one per constructor; each constructor
 * fixes kind and stores its arguments in the shared Object slots input, text, view and callback.
 * onClick switches on kind and casts the slots back to the types that constructor stored, so a
 * slot's meaning depends on kind. Kind 0 closes this dialog and the manager's current dialog, then
 * runs its callback. Kinds 1 and 2 validate trimmed text from edit fields, show an error in a text
 * view on failure, and only on success dismiss and invoke the callback.
 */
package app.timer;

import android.app.AlertDialog;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OverlayDialogClickHandler implements View.OnClickListener {
    /**
     * Fixed to 0, 1 or 2 by whichever constructor ran; onClick relies on it to know what the
     * shared Object slots actually hold.
     */
    public final int kind;
    /**
     * Holds a no-argument function for kinds 0 and 2, and for kind 1 a ReasonDialogAction that
     * onClick casts to a two-argument function.
     */
    public final kotlin.Function callback;
    public final Object input;
    public final AlertDialog dialog;
    public final Object text;
    public final Object view;

    /**
     * Kind 0: the map, possibly null, supplies reason details for logging, and the string is the
     * fallback reason text.
     */
    public OverlayDialogClickHandler(Map map, String str, AlertDialog alertDialog, OverlayDialogManager overlayDialogManager, kotlin.jvm.functions.Function0 actionCallback) {
        this.kind = 0;
        this.input = map;
        this.text = str;
        this.dialog = alertDialog;
        this.view = overlayDialogManager;
        this.callback = actionCallback;
    }

    /**
     * Kind 1: reason field, minutes field and the text view that shows validation errors.
     */
    public OverlayDialogClickHandler(EditText editText, EditText editText2, TextView textView, AlertDialog alertDialog, ReasonDialogAction reasonDialogAction) {
        this.kind = 1;
        this.input = editText;
        this.text = editText2;
        this.view = textView;
        this.dialog = alertDialog;
        this.callback = reasonDialogAction;
    }

    /**
     * Kind 2: the field the user types into, the reason text it must match, and the error view.
     */
    public OverlayDialogClickHandler(EditText editText, String str, AlertDialog alertDialog, kotlin.jvm.functions.Function0 safeListCall, TextView textView) {
        this.kind = 2;
        this.input = editText;
        this.text = str;
        this.dialog = alertDialog;
        this.callback = safeListCall;
        this.view = textView;
    }

    @Override
    public final void onClick(View v) {
        String trim;
        String trim2;
        // kind 0: "None of the Above", kind 1: reason plus minutes, otherwise: typed confirmation of the reason
        switch (this.kind) {
            case 0:
                Map map = (Map) this.input;
                String defaultReasonText = (String) this.text;
                OverlayDialogManager manager = (OverlayDialogManager) this.view;
                kotlin.jvm.functions.Function0 onNoneOfAboveSelected = (kotlin.jvm.functions.Function0) this.callback;
                Intrinsics.checkNotNullParameter(defaultReasonText, "$defaultReasonText");
                Intrinsics.checkNotNullParameter(manager, "this$0");
                Intrinsics.checkNotNullParameter(onNoneOfAboveSelected, "$onNoneOfAboveSelected");
                Log.d("SAT_OVERLAY", "═══════════════════════════════════════════════");
                Log.d("SAT_OVERLAY", "'None of the Above' button CLICKED!");
                Log.d("SAT_OVERLAY", "═══════════════════════════════════════════════");
                // A null map, a missing key or a non-String value falls back to the default
                // reason; a missing or non-numeric duration logs as 999.0. These values only feed
                // the log, not the callback.
                Object obj = map != null ? map.get("text") : null;
                String str = obj instanceof String ? (String) obj : null;
                String str2 = str == null ? defaultReasonText : str;
                Object obj2 = map != null ? map.get("durationMinutes") : null;
                Number number = obj2 instanceof Number ? (Number) obj2 : null;
                Log.d("SAT_OVERLAY", "Reason: " + str2 + ", Duration: " + (number != null ? number.doubleValue() : 999.0d) + " min");
                Log.d("SAT_OVERLAY", "Calling onNoneOfAboveSelected callback...");
                Log.d("SAT_OVERLAY", "Dismissing dialog...");
                // Both this dialog and the manager's current dialog are dismissed before the
                // callback runs.
                this.dialog.dismiss();
                manager.dismissCurrentDialog();
                onNoneOfAboveSelected.invoke();
                Log.d("SAT_OVERLAY", "'None of the Above' handler COMPLETE");
                return;
            case 1:
                EditText reasonInput = (EditText) this.input;
                EditText minutesInput = (EditText) this.text;
                TextView textView = (TextView) this.view;
                kotlin.jvm.functions.Function2 callback = (kotlin.jvm.functions.Function2) this.callback;
                Intrinsics.checkNotNullParameter(callback, "$onReasonEntered");
                Editable editable = reasonInput.getText();
                String str3 = "";
                if (editable != null && (trim2 = StringsKt.trim(editable.toString()).toString()) != null) {
                    str3 = trim2;
                }
                Editable editable2 = minutesInput.getText();
                String trim3 = (editable2 == null || (trim = StringsKt.trim(editable2.toString()).toString()) == null) ? "" : trim;
                // Example: "2.5" parses to 2.5, while "abc", empty text or "-1" end at zero or
                // below and are rejected, keeping the dialog open.
                Double parsedMinutes = StringsKt.toDoubleOrNull(trim3);
                double doubleValue = parsedMinutes != null ? parsedMinutes.doubleValue() : 0.0d;
                // The reason is checked first, so with both fields invalid only the reason error
                // shows.
                if (StringsKt.isBlank(str3)) {
                    textView.setText("Please enter a reason");
                    textView.setVisibility(View.VISIBLE);
                    return;
                } else if (doubleValue <= 0.0d) {
                    textView.setText("Please enter minutes");
                    textView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    this.dialog.dismiss();
                    callback.invoke(str3, Double.valueOf(doubleValue));
                    return;
                }
            default:
                EditText confirmInput = (EditText) this.input;
                String reasonText = (String) this.text;
                kotlin.jvm.functions.Function0 onConfirmed = (kotlin.jvm.functions.Function0) this.callback;
                TextView textView2 = (TextView) this.view;
                Intrinsics.checkNotNullParameter(reasonText, "$reasonText");
                Intrinsics.checkNotNullParameter(onConfirmed, "$onConfirmed");
                Editable editable3 = confirmInput.getText();
                String str32 = "";
                if (editable3 != null && (trim2 = StringsKt.trim(editable3.toString()).toString()) != null) {
                    str32 = trim2;
                }
                // Compares trimmed input with the trimmed reason ignoring case: reason " Work "
                // accepts typed "work"; a mismatch shows the error and leaves the dialog open.
                if (StringsKt.equals(str32, StringsKt.trim(reasonText).toString(), true)) {
                    this.dialog.dismiss();
                    onConfirmed.invoke();
                    return;
                }
                textView2.setText("That doesn't match. Please try again.");
                textView2.setVisibility(View.VISIBLE);
                return;
        }
    }
}
