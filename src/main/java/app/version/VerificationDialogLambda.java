package app.version;

import d5.v_2;

/**
 * Shows the verification dialog for host. No state is kept besides host, so every run builds a new
 * dialog.
 */
public final class VerificationDialogLambda extends r4.i_2 implements w4.p_2 {

    public final VersionChecker host;

    public VerificationDialogLambda(VersionChecker skyVersionActivity, p4.e_2 completion) {
        super(2, completion);
        this.host = skyVersionActivity;
    }

    public Object invoke(Object obj, Object obj2) {
        return ((VerificationDialogLambda) create((v_2) obj, (p4.e_2) obj2)).invokeSuspend(l4.i_2.a);
    }

    /**
     * The first argument is ignored. Only host carries over into the new instance.
     */
    public final p4.e_2 create(Object obj, p4.e_2 completion) {
        return new VerificationDialogLambda(this.host, completion);
    }

    public final Object invokeSuspend(Object obj) {
        q4.d_2.d1(obj);
        VersionChecker skyVersionActivity = this.host;
        f.l_2 dialogBuilder = new f.l_2(skyVersionActivity.activity);
        dialogBuilder.g("Verification required");
        // The value of GRACE_HOURS is put straight into the text as the number before "days".
        String m = "The app hasn't been able to verify your version in " + VersionStore.GRACE_HOURS + " days.\n\nPlease connect to the internet and reopen the app to continue.";
        dialogBuilder.c(m);
        dialogBuilder.e("OK", new DialogClickListener(0, skyVersionActivity));
        ((f.h_2) dialogBuilder.b).m = false;
        dialogBuilder.h();
        return l4.i_2.a;
    }
}
