package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;

import java.io.File;

public final class InstallApkTask extends r4.i_2 implements w4.p_2 {
    public final SettingsActivity activity;
    public final File apk;

    public InstallApkTask(SettingsActivity settingsActivity, File file, p4.e_2 continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
        this.apk = file;
    }

    @Override
    public final p4.e_2 create(Object obj, p4.e_2 completion) {
        // Each run works on the file captured when this task was created.
        return new InstallApkTask(this.activity, this.apk, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((InstallApkTask) create((d5.v_2) obj, (p4.e_2) continuation)).invokeSuspend(l4.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q4.d_2.d1(obj);
        int flag = SettingsActivity.defaultFlag;
        // The file goes to installApk as given; nothing here checks that it exists or is complete.
        this.activity.installApk(this.apk);
        return l4.i_2.a;
    }
}
