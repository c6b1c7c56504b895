/*
 * Dialog button handler that only closes its dialog, whichever button fired.
 */
package app.ui.handlers;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
