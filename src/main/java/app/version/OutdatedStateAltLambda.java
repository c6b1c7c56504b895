package app.version;

import d5.v_2;

/**
 * Shows the same update dialog as OutdatedStateLambda, using the minimum version captured for
 * host.
 */
public final class OutdatedStateAltLambda extends r4.i_2 implements w4.p_2 {

    public final VersionChecker host;
    public final String minRequired;
    public final String updateUrl;

    public OutdatedStateAltLambda(VersionChecker skyVersionActivity, String str, String str2, p4.e_2 completion) {
        super(2, completion);
        this.host = skyVersionActivity;
        this.minRequired = str;
        this.updateUrl = str2;
    }

    public Object invoke(Object obj, Object obj2) {
        return ((OutdatedStateAltLambda) create((v_2) obj, (p4.e_2) obj2)).invokeSuspend(l4.i_2.a);
    }

    public final p4.e_2 create(Object obj, p4.e_2 completion) {
        // The first argument is ignored. Host and both strings pass unchanged into the copy.
        return new OutdatedStateAltLambda(this.host, this.minRequired, this.updateUrl, completion);
    }

    public final Object invokeSuspend(Object obj) {
        q4.d_2.d1(obj);
        String str = this.minRequired;
        m4.i_2.w("$minRequired", str);
        String str2 = this.updateUrl;
        m4.i_2.w("$updateUrl", str2);
        VersionChecker.showUpdateDialog(this.host, str);
        return l4.i_2.a;
    }
}
