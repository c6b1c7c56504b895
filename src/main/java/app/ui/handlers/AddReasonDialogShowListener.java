/*
 * Prepares the add-reason dialog once it is on screen. It moves focus to the name field, lets the
 * dialog window bring up the soft keyboard, posts a TaskRunnable for the name field, and installs
 * the save handler on the positive button. Every constructor value is kept only so it can be
 * handed unchanged to AddReasonClickListener when the dialog shows.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.tasks.TaskRunnable;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dordato.app.ui.ManageReasonsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AddReasonDialogShowListener implements DialogInterface.OnShowListener {
    public final EditText nameInput;
    public final AlertDialog dialog;
    public final ManageReasonsActivity activity;
    public final EditText minutesInput;
    public final MaterialAutoCompleteTextView colorInput;
    public final List colorOptions;
    public final int currentColor;
    public final Set usedColors;

    public AddReasonDialogShowListener(
            int i,
            EditText nameInput,
            EditText minutesInput,
            AlertDialog dialog,
            MaterialAutoCompleteTextView colorInput,
            ManageReasonsActivity activity,
            ArrayList colorOptions,
            Set usedColors
    ){
        this.nameInput=nameInput;
        this.dialog=dialog;
        this.activity=activity;
        this.minutesInput=minutesInput;
        this.colorInput=colorInput;
        this.colorOptions=colorOptions;
        // The first constructor argument is the color preselected for the new reason.
        this.currentColor=i;
        this.usedColors=usedColors;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i=this.currentColor;

        EditText nameInput = this.nameInput;
        nameInput.requestFocus();
        Window window = this.dialog.getWindow();
        if(window != null) {
            // Dialog windows can carry this flag, which keeps the input method from attaching to
            // them; clearing it lets the focused name field receive the keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        Window window1 = this.dialog.getWindow();
        if(window1 != null) {
            window1.setSoftInputMode(5);
        }

        nameInput.post(new TaskRunnable(this.activity, 12, nameInput));

        // The button exists only after the dialog is shown, which is why the listener is attached
        // here. Setting it on the button directly replaces the dialog's own handler, so pressing
        // the button no longer closes the dialog by itself.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new AddReasonClickListener(
                        i,
                        this.nameInput,
                        this.minutesInput,
                        this.dialog,
                        this.colorInput,
                        this.activity,
                        this.colorOptions,
                        this.usedColors
                )
        );
    }
}
