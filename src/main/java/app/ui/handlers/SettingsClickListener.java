/*
 * Click handler for the settings screen that maps an action code to one UI operation on
 * SettingsActivity: an update check, JSON file open and create pickers, purchase, showing the
 * manual key form or the upsell, license recovery, activation, license export, or closing the
 * screen. Several actions read activity fields that are assigned after construction and throw an
 * uninitialized-property error if clicked before those fields are set. Purchase and export first
 * read the active_key preference from the LicenseStore to decide whether a confirming dialog comes
 * first.
 */
package app.ui.handlers;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.version.LicenseStore;
import com.dordato.app.ui.PurchasePremiumActivity;
import com.dordato.app.ui.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity settingsActivity, int action) {
        this.action = action;
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 8 each pick one action; any other code closes the activity.
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.checkForUpdate();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Limits the file picker to JSON documents.
                this.activity.openDocumentLauncher.launch(new String[]{"application/json"});
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                LicenseStore licenseStore = this.activity.licenseManager;
                if (licenseStore == null) {
                    // An unassigned licenseManager throws UninitializedPropertyAccessException
                    // here; the following throw null is never reached because that call always
                    // throws.
                    Intrinsics.throwUninitializedPropertyAccessException("licenseManager");
                    throw null;
                }
                // A stored active_key makes the click show a warning dialog with the key instead
                // of going straight to the purchase screen.
                String unusedKey = licenseStore.getPrefs().getString("active_key", null);
                if (unusedKey != null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                    dialogBuilder.setTitle("You have an unused license key");
                    dialogBuilder.setMessage("Your key:\n\n" + unusedKey + "\n\nThis key is not active on any device — you may be able to activate it for free instead of buying again.\n\nIf you still want to buy a new license, make sure you've copied this key first, as it will no longer be shown after purchase.");
                    // SettingsDialogClickListener codes 0 and 1 carry the buy-anyway and
                    // activate-existing choices; Cancel has no listener and only dismisses.
                    dialogBuilder.setPositiveButton("I've copied it — buy anyway", new SettingsDialogClickListener(this.activity, 0));
                    dialogBuilder.setNeutralButton("Activate existing key", new SettingsDialogClickListener(this.activity, 1));
                    dialogBuilder.setNegativeButton("Cancel", null);
                    dialogBuilder.show();
                    return;
                }
                // With no stored key, the purchase screen opens through activityLauncher, so its
                // result comes back to that launcher's registered callback.
                this.activity.activityLauncher.launch(new Intent(this.activity, PurchasePremiumActivity.class));
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                View view2 = this.activity.layoutManualKey;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutManualKey");
                    throw null;
                }
                // Shows the manual key form and hides the button that opened it, so this toggle
                // only ever opens the form.
                view2.setVisibility(View.VISIBLE);
                View view3 = this.activity.btnToggleManualKey;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnToggleManualKey");
                    throw null;
                }
                view3.setVisibility(View.GONE);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                View view4 = this.activity.layoutUpsell;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutUpsell");
                    throw null;
                }
                // Same pattern for the upsell: the section appears and its reveal button
                // disappears; a missing btnShowUpsell throws only after the section is already
                // visible.
                view4.setVisibility(View.VISIBLE);
                View view5 = this.activity.btnShowUpsell;
                if (view5 != null) {
                    view5.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnShowUpsell");
                    throw null;
                }
            case 5:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                EditText editText = new EditText(this.activity);
                editText.setHint("e.g. 48753385JV9376459");
                // Capitals and no suggestions suit a transaction ID typed by hand, like the one in
                // the hint.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editText.setPadding(48, 24, 48, 8);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(this.activity);
                dialogBuilder2.setTitle("Recover license");
                dialogBuilder2.setMessage("Enter the PayPal transaction ID from your purchase confirmation email. Your license will be re-activated on this device.");
                dialogBuilder2.setView(editText);
                // The EditText itself is handed over, so its text is read when Recover is pressed,
                // not when the dialog opens.
                dialogBuilder2.setPositiveButton("Recover", new DialogActionListener(editText, this.activity));
                dialogBuilder2.setNegativeButton("Cancel", null);
                dialogBuilder2.show();
                return;
            case 6:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.activateLicense();
                return;
            case 7:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                LicenseStore licenseStore2 = this.activity.licenseManager;
                if (licenseStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("licenseManager");
                    throw null;
                }
                // Export needs a stored key; without one the click does nothing.
                String activeKey = licenseStore2.getPrefs().getString("active_key", null);
                if (activeKey != null) {
                    AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(this.activity);
                    dialogBuilder3.setTitle("Export license to another device");
                    dialogBuilder3.setMessage("This will remove the Premium license from this device. You can then activate it on a new phone. Continue?");
                    // Kind 2 reaches DialogActionListener's default branch, which exports this
                    // key.
                    dialogBuilder3.setPositiveButton("Export", new DialogActionListener(this.activity, activeKey, 2));
                    dialogBuilder3.setNegativeButton("Cancel", null);
                    dialogBuilder3.show();
                    return;
                }
                return;
            case 8:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                StringBuilder sb = new StringBuilder("smart_app_time_backup_");
                // The name becomes smart_app_time_backup_ followed by today's date as
                // year-month-day and .json; Locale.US keeps the date digits in one fixed form
                // whatever the device locale.
                String format = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                sb.append(format);
                sb.append(".json");
                // Only a suggested file name is passed; the picker lets the user choose where the
                // backup is created.
                this.activity.createDocumentLauncher.launch(sb.toString());
                return;
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Closes the settings screen for any code not handled above.
                this.activity.finish();
                return;
        }
    }
}
