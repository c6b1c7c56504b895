/*
 * Hooks the save handler onto the edit-reason dialog once it is showing. Every constructor value
 * is kept only to build a SaveReasonClickListener. That listener replaces the positive button's
 * handler, so the dialog stays open until the listener dismisses it after a valid save.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.widget.EditText;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.ui.ManageReasonsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class EditReasonDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText nameInput;
    public final EditText minutesInput;
    public final ManageReasonsActivity activity;
    public final MaterialAutoCompleteTextView colorInput;
    public final List colorOptions;
    public final int currentColor;
    public final Set usedColors;
    public final int reasonIndex;

    /**
     * The two int parameters are easy to swap: the first is the reason's current color, the second
     * is its position in the activity's reason list.
     */
    public EditReasonDialogShowListener(
            int i,
            int i2,
            EditText nameInput,
            EditText minutesInput,
            AlertDialog dialog,
            MaterialAutoCompleteTextView colorInput,
            ManageReasonsActivity activity,
            ArrayList colorOptions,
            Set usedColors
    ) {
        this.dialog=dialog;
        this.nameInput=nameInput;
        this.minutesInput=minutesInput;
        this.activity=activity;
        this.colorInput=colorInput;
        this.colorOptions=colorOptions;
        this.currentColor=i;
        this.usedColors=usedColors;
        this.reasonIndex=i2;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        EditText nameInput = this.nameInput;
        EditText minutesInput = this.minutesInput;
        MaterialAutoCompleteTextView colorInput = this.colorInput;
        int i = this.currentColor;
        int reasonIndex=this.reasonIndex;

        SaveReasonClickListener saveClick = new SaveReasonClickListener(
                i,
                reasonIndex,
                nameInput,
                minutesInput,
                this.dialog,
                colorInput,
                this.activity,
                this.colorOptions,
                this.usedColors
        );
        // getButton returns the button only once the dialog has been shown, so this must run from
        // onShow rather than at construction.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(saveClick);
    }
}
