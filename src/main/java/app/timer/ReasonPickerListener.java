/*
 * Handles a tap on one row of the reason-picker list. It reads the reason's text and duration from
 * the tapped map, closes the picker and the manager's current dialog, then passes the text and
 * minutes to onReasonSelected.
 */
package app.timer;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class ReasonPickerListener implements AdapterView.OnItemClickListener {

    public final List otherReasons;

    public final kotlin.jvm.functions.Function2 onReasonSelected;

    public final AlertDialog dialog;

    public final OverlayDialogManager owner;

    /**
     * otherReasons must list the reasons in the same order as the adapter rows, because the tap
     * position indexes it directly.
     */
    public ReasonPickerListener(List list, kotlin.jvm.functions.Function2 reasonCallback, AlertDialog alertDialog, OverlayDialogManager overlayDialogManager) {
        this.otherReasons = list;
        this.onReasonSelected = reasonCallback;
        this.dialog = alertDialog;
        this.owner = overlayDialogManager;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        List list = this.otherReasons;
        Intrinsics.checkNotNullParameter(list, "$otherReasons");
        kotlin.jvm.functions.Function2 reasonCallback = this.onReasonSelected;
        Intrinsics.checkNotNullParameter(reasonCallback, "$onReasonSelected");
        OverlayDialogManager overlayDialogManager = this.owner;
        Intrinsics.checkNotNullParameter(overlayDialogManager, "this$0");
        Log.d("SAT_OVERLAY", "User selected reason at position " + i);
        // An out-of-range position throws here, before any dialog is dismissed.
        Map map = (Map) list.get(i);
        Object obj = map.get("text");
        // A missing or non-string text value falls back to the empty string.
        String str = obj instanceof String ? (String) obj : null;
        if (str == null) {
            str = "";
        }
        Object obj2 = map.get("durationMinutes");
        Number number = obj2 instanceof Number ? (Number) obj2 : null;
        // Any Number is widened to double, so an Integer 15 gives 15.0; a missing or non-numeric
        // value falls back to 1.0 minute.
        double duration = number != null ? number.doubleValue() : 1.0d;
        Log.d("SAT_OVERLAY", "Reason: " + str + ", Duration: " + duration + " min");
        // Both dialogs are dismissed before the choice is delivered, so a dialog the callback opens
        // on the same manager (the extension minutes) is not closed by dismissCurrentDialog.
        this.dialog.dismiss();
        overlayDialogManager.dismissCurrentDialog();
        reasonCallback.invoke(str, Double.valueOf(duration));
    }

}
