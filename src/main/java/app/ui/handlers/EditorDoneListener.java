/*
 * Keyboard action listener that activates the license on a SettingsActivity when the Done action
 * is sent.
 */
package app.ui.handlers;

import android.view.KeyEvent;
import android.widget.TextView;

import com.dordato.app.ui.SettingsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final SettingsActivity activity;

    public EditorDoneListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SettingsActivity this$0 = this.activity;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // 6 is EditorInfo.IME_ACTION_DONE; returning false leaves other actions to default
        // handling, while true marks Done as consumed.
        if (actionId != 6) {
            return false;
        }
        this$0.activateLicense();
        return true;
    }
}
