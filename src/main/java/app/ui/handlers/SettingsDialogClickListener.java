/*
 * Dialog button listener for a SettingsActivity whose action is fixed by the selector given at
 * construction, not by the button that was pressed. Selector 0 opens PurchasePremiumActivity
 * through activityLauncher; any other value focuses the license key field and calls
 * activateLicense.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.dordato.app.ui.PurchasePremiumActivity;
import com.dordato.app.ui.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final int which;

    public SettingsDialogClickListener(SettingsActivity settingsActivity, int which) {
        this.which = which;
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int button) {
        int which = this.which;
        SettingsActivity this$0 = this.activity;
        switch (which) {
            case 0:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intent intent = new Intent(this$0, PurchasePremiumActivity.class);
                this$0.activityLauncher.launch(intent);
                break;
            default:
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                View view = this$0.etLicenseKey;
                if (view == null) {
                    // etLicenseKey must be set; otherwise an error naming it is thrown before
                    // activateLicense runs.
                    Intrinsics.throwUninitializedPropertyAccessException("etLicenseKey");
                    throw null;
                }
                view.requestFocus();
                this$0.activateLicense();
                break;
        }
    }
}
