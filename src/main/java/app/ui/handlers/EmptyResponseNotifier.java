package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;

/**
 * Coroutine step that reports a fixed empty-response message through the same showDownloadError
 * path as DownloadFailureNotifier.
 */
public final class EmptyResponseNotifier extends r4.i_2 implements w4.p_2 {
    public final SettingsActivity activity;

    public EmptyResponseNotifier(SettingsActivity settingsActivity, p4.e_2 continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
    }

    @Override
    public final p4.e_2 create(Object obj, p4.e_2 continuation) {
        return new EmptyResponseNotifier(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EmptyResponseNotifier) create((d5.v_2) obj, (p4.e_2) obj2)).invokeSuspend(l4.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String msg="Empty response from server";
        q4.d_2.d1(obj);
        SettingsActivity.showDownloadError(this.activity,msg);
        return l4.i_2.a;
    }
}
