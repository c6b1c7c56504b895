package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;

/**
 * Coroutine step that reports a download failure on the settings screen.
 */
public final class DownloadFailureNotifier extends r4.i_2 implements w4.p_2 {
    public final SettingsActivity activity;
    public final Exception error;

    public DownloadFailureNotifier(SettingsActivity settingsActivity, Exception exc, p4.e_2 continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
        this.error=exc;
    }

    @Override
    public final p4.e_2 create(Object obj, p4.e_2 continuation) {
        // Each new continuation gets a fresh copy that carries the same activity and error.
        return new DownloadFailureNotifier(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadFailureNotifier) create((d5.v_2) obj, (p4.e_2) obj2)).invokeSuspend(l4.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Exception exc = this.error;
        q4.d_2.d1(obj);
        // An exception without a message produces "Download failed: null".
        String msg="Download failed: "+exc.getMessage();
        SettingsActivity.showDownloadError(this.activity,msg);
        return l4.i_2.a;
    }
}
