/*
 * Suspend lambda that, when run in a coroutine, shows an alert on the checker's activity saying
 * the version could not be verified within the grace period. As with the other lambdas, invoke
 * goes through create, so each run gets its own instance bound to the caller's continuation.
 */
package app.version;

import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;

public final class VerificationDialogLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final VersionChecker host;

    public VerificationDialogLambda(VersionChecker skyVersionActivity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.host = skyVersionActivity;
    }

    public Object invoke(Object obj, Object obj2) {
        return ((VerificationDialogLambda) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new VerificationDialogLambda(this.host, completion);
    }

    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        VersionChecker skyVersionActivity = this.host;
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(skyVersionActivity.activity);
        dialogBuilder.setTitle("Verification required");
        // The value of GRACE_HOURS is put straight into the text as the number before "hours".
        String m = "The app hasn't been able to verify your version in " + VersionStore.GRACE_HOURS + " hours.\n\nPlease connect to the internet and reopen the app to continue.";
        dialogBuilder.setMessage(m);
        dialogBuilder.setPositiveButton("OK", new DialogClickListener(0, skyVersionActivity));
        // With cancel turned off, the back button and outside taps don't close the dialog, so the
        // OK button, whose listener is built with the host, is the only way to dismiss it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
        return kotlin.Unit.INSTANCE;
    }
}
