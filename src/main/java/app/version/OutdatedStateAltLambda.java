/*
 * Suspend lambda that carries a version checker, a minimum version and an update URL into a
 * coroutine, and when run shows the checker's update dialog for that minimum version. invoke calls
 * create to get a fresh instance bound to the caller's continuation, then runs invokeSuspend on it
 * with Unit as the resume value.
 */
package app.version;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class OutdatedStateAltLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final VersionChecker host;
    public final String minRequired;
    public final String updateUrl;

    public OutdatedStateAltLambda(VersionChecker skyVersionActivity, String str, String str2, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.host = skyVersionActivity;
        this.minRequired = str;
        this.updateUrl = str2;
    }

    public Object invoke(Object obj, Object obj2) {
        return ((OutdatedStateAltLambda) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new OutdatedStateAltLambda(this.host, this.minRequired, this.updateUrl, completion);
    }

    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so the dialog appears only after a
        // normal start.
        ResultKt.throwOnFailure(obj);
        String str = this.minRequired;
        Intrinsics.checkNotNullExpressionValue(str, "$minRequired");
        String str2 = this.updateUrl;
        Intrinsics.checkNotNullExpressionValue(str2, "$updateUrl");
        this.host.showUpdateDialog(str);
        return kotlin.Unit.INSTANCE;
    }
}
