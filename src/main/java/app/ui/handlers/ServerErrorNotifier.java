/*
 * Coroutine body that reports an HTTP error from a download to a SettingsActivity. It reads the
 * status code of the captured response and passes a message such as Server returned 404 to
 * onDownloadFailed. create carries the same activity and response into the new instance.
 */
package app.ui.handlers;

import com.dordato.app.ui.SettingsActivity;
import kotlin.ResultKt;

public final class ServerErrorNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;
    public final okhttp3.Response response;

    public ServerErrorNotifier(SettingsActivity settingsActivity, okhttp3.Response serverResponse, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = settingsActivity;
        this.response = serverResponse;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new ServerErrorNotifier(this.activity, this.response, completion);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ServerErrorNotifier) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure, so no message is sent.
        ResultKt.throwOnFailure(obj);
        SettingsActivity settingsActivity = this.activity;
        StringBuilder sb = new StringBuilder("Server returned ");
        okhttp3.Response serverResponse = this.response;
        // Only code() is read; the response body and headers play no part in the message.
        sb.append(serverResponse.code());
        settingsActivity.onDownloadFailed(sb.toString());
        return kotlin.Unit.INSTANCE;
    }
}
