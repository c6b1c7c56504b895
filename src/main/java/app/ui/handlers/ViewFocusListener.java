/*
 * Selects all of a field's text when it gains focus, posted to run after the focus change; the
 * view must be an EditText.
 */
package app.ui.handlers;

import android.view.View;

import com.dordato.app.ui.SettingsActivity;

public final class ViewFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.post(() -> ((android.widget.EditText) view).selectAll());
        }
    }
}
