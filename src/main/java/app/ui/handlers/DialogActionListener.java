/*
 * Dialog button handler for SettingsActivity whose action is chosen by kind, with the payload cast
 * to match. Kind 0 restores from a Uri, kind 1 reads a transaction ID from an EditText to recover
 * a license, and any other kind exports a license key string. Each action launches its work as a
 * coroutine in the activity's lifecycle scope, so the work is tied to that lifecycle. The two
 * license actions also turn on the activity's license loading state before launching.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;

import kotlin.text.StringsKt;
import com.dordato.app.ui.SettingsActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsActivity activity;
    public final Object payload;

    /**
     * The payload must match kind, a Uri for 0 and a String key otherwise; a mismatch fails with
     * ClassCastException only when the button is clicked.
     */
    public DialogActionListener(SettingsActivity settingsActivity, Comparable comparable, int kind) {
        this.kind = kind;
        this.activity = settingsActivity;
        this.payload = comparable;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String enteredText;
        Editable text;
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) this.payload;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$srcUri");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RestoreCoroutineKt.restoreCoroutine(this.activity, uri, continuation));
                return;
            case 1:
                EditText editText = (EditText) this.payload;
                Intrinsics.checkNotNullParameter(editText, "$input");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Null text, or text that stringifies to null, is treated as empty and then fails
                // the blank check below.
                if ((text = editText.getText()) == null || (enteredText = text.toString()) == null) {
                    enteredText = "";
                }
                // Surrounding whitespace is dropped, so an input of only spaces is rejected and "
                // AB12 " is sent as "AB12".
                String transactionId = StringsKt.trim(enteredText).toString();
                if (StringsKt.isBlank(transactionId)) {
                    this.activity.showSnackbar("Please enter a transaction ID.");
                    return;
                }
                // The loading state is set only after the ID passes validation.
                this.activity.setLicenseLoading(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> RecoverLicenseResultHandlerKt.recoverLicenseResultHandler(this.activity, transactionId, continuation));
                return;
            default:
                String str = (String) this.payload;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$key");
                this.activity.setLicenseLoading(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ExportLicenseCoroutineKt.exportLicenseCoroutine(this.activity, str, continuation));
                return;
        }
    }

    /**
     * Shortcut for kind 1, the transaction-ID dialog built by SettingsClickListener's recover
     * action.
     */
    public DialogActionListener(EditText editText, SettingsActivity settingsActivity) {
        this.kind = 1;
        this.payload = editText;
        this.activity = settingsActivity;
    }
}
