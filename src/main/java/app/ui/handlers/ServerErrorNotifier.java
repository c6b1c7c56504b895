package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;

public final class ServerErrorNotifier extends r4.i_2 implements w4.p_2 {
    public final SettingsActivity activity;
    public final l5.b0_2 response;

    public ServerErrorNotifier(SettingsActivity settingsActivity, l5.b0_2 serverResponse, p4.e_2 continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
        this.response = serverResponse;
    }

    @Override
    public final p4.e_2 create(Object obj, p4.e_2 completion) {
        // create copies the activity and response into a fresh instance, so each run reads the
        // values captured at construction.
        return new ServerErrorNotifier(this.activity, this.response, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ServerErrorNotifier) create((d5.v_2) obj, (p4.e_2) continuation)).invokeSuspend(l4.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q4.d_2.d1(obj);
        SettingsActivity settingsActivity = this.activity;
        // The error text is always this prefix followed by the response's g value.
        StringBuilder sb = new StringBuilder("Server returned ");
        l5.b0_2 serverResponse = this.response;
        sb.append(serverResponse.g);
        SettingsActivity.showDownloadError(settingsActivity, sb.toString());
        return l4.i_2.a;
    }
}
