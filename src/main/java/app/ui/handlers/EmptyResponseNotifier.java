/*
 * Coroutine body that captures only the activity. create rebinds that activity to a fresh
 * continuation, and invoke runs it immediately with Unit.
 */
package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;
import kotlin.ResultKt;

/**
 * Coroutine step that reports a fixed empty-response message through the same onDownloadFailed
 * path as DownloadFailureNotifier.
 */
public final class EmptyResponseNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;

    public EmptyResponseNotifier(SettingsActivity settingsActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new EmptyResponseNotifier(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EmptyResponseNotifier) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String msg="Empty response from server";
        // A failure result passed on resume is rethrown here, so the message is not delivered in
        // that case.
        ResultKt.throwOnFailure(obj);
        // Uses the same String-only callback as a thrown download error, so the text alone tells
        // the two cases apart.
        this.activity.onDownloadFailed(msg);
        return kotlin.Unit.INSTANCE;
    }
}
