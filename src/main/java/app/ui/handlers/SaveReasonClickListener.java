/*
 * Validates the edit-reason form and, when it is valid, replaces the reason at its index and saves
 * the app's reason list. The checks run in a fixed order. A color already used by another reason
 * is refused with a toast. An empty name or minutes field, or a minutes value that is unreadable
 * or not positive, then returns silently and leaves the dialog open. Only a full pass writes
 * through storageService, reloads the activity's list and dismisses the dialog.
 */
package app.ui.handlers;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import storage.AppStorage;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.models.AppReason;
import com.dordato.app.ui.ManageReasonsActivity;

import java.util.List;
import java.util.Set;

public final class SaveReasonClickListener implements View.OnClickListener {
    public final EditText nameInput;
    public final EditText minutesInput;
    public final ManageReasonsActivity activity;
    public final MaterialAutoCompleteTextView colorInput;
    public final List colorOptions;
    public final int currentColor;
    public final Set usedColors;
    public final int reasonIndex;
    public final AlertDialog dialog;

    public SaveReasonClickListener(
            int i,
            int i2,
            EditText nameInput,
            EditText minutesInput,
            AlertDialog dialog,
            MaterialAutoCompleteTextView colorInput,
            ManageReasonsActivity activity,
            List colorOptions,
            Set usedColors
    ) {
        this.nameInput=nameInput;
        this.minutesInput=minutesInput;
        this.activity=activity;
        this.colorInput=colorInput;
        this.colorOptions=colorOptions;
        this.currentColor=i;
        this.usedColors=usedColors;
        this.reasonIndex=i2;
        this.dialog=dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = StringsKt.trim(this.nameInput.getText().toString()).toString();
        String mins = StringsKt.trim(this.minutesInput.getText().toString()).toString();
        int newColor = ManageReasonsActivity.resolveSelectedColor(
                this.colorInput, this.colorOptions, this.currentColor
        );
        // usedColors must hold only the colors of the other reasons; if it contained this reason's
        // own color, saving without changing the color would be refused.
        if(this.usedColors.contains(newColor)) {
            Toast.makeText(
                    this.activity,
                    "That color is already used for another reason.",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        if(name.length()>0 && mins.length()>0) {
            Double d = StringsKt.toDoubleOrNull(mins);
            // Text that does not parse as a number becomes 0.0 and is then refused; "1.5" gives
            // 1.5 minutes, while "abc" gives 0.0.
            double min = d!=null?d:0.0;
            if(min <= 0.0) {
                return;
            }

            AppReason reason=new AppReason(name, min, newColor);
            // Replaces in place by position, so reasonIndex must be valid in the current list; the
            // whole list is then saved.
            this.activity.reasons.set(this.reasonIndex, reason);
            AppStorage storageService = this.activity.storageService;
            if(storageService != null) {
                storageService.updateReasons(this.activity.packageName,
                        this.activity.appName,
                        this.activity.reasons
                );
                Log.i("SAT_STORAGE", "Updated reason for "+this.activity.packageName+": "+name+" ("+min+"min)");
                this.activity.loadReasons();
                this.dialog.dismiss();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("storageService");
                throw null;
            }
        }
    }
}
