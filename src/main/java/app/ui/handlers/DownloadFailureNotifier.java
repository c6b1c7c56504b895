/*
 * Coroutine body that reports a failed download to the settings screen, turning the captured
 * exception into a message for onDownloadFailed. create copies the captured activity and exception
 * onto a new continuation, and invoke runs that copy at once with Unit.
 */
package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;
import kotlin.ResultKt;

public final class DownloadFailureNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;
    public final Exception error;

    public DownloadFailureNotifier(SettingsActivity settingsActivity, Exception exc, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
        this.error=exc;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DownloadFailureNotifier(this.activity, this.error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadFailureNotifier) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Exception exc = this.error;
        // Rethrows if the coroutine was resumed with a failure, so onDownloadFailed is not called
        // in that case.
        ResultKt.throwOnFailure(obj);
        // A null exception message shows as the text "null".
        String msg="Download failed: "+exc.getMessage();
        this.activity.onDownloadFailed(msg);
        return kotlin.Unit.INSTANCE;
    }
}
