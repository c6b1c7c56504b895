/*
 * Coroutine body that hands a downloaded APK file to installApk on a SettingsActivity. invoke
 * builds a fresh instance via create, carrying the same activity and file, and runs invokeSuspend
 * once. It never suspends, so the whole task is that single call.
 */
package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;

import java.io.File;
import kotlin.ResultKt;

public final class InstallApkTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;
    public final File apk;

    public InstallApkTask(SettingsActivity settingsActivity, File file, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
        this.apk = file;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new InstallApkTask(this.activity, this.apk, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((InstallApkTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when resumed with a failure, so installApk is not reached.
        ResultKt.throwOnFailure(obj);
        this.activity.installApk(this.apk);
        return kotlin.Unit.INSTANCE;
    }
}
