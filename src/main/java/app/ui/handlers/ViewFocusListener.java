package app.ui.handlers;

import android.view.View;

import com.dordato.app.ui.SettingsActivity;

public final class ViewFocusListener implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int flag = SettingsActivity.defaultFlag;
        // Only gaining focus posts work, and that work runs after this callback returns.
        if (hasFocus) {
            view.post(new l0.x_2(view, 1));
        }
    }
}
