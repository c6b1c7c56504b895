package app.version;

import android.util.Log;

import d5.v_2;

import j.w_2;

import java.io.IOException;

import l5.b0_2;
import l5.d0_2;
import l5.y_2;

/**
 * Looks up version info for this package. It returns null on a non-2xx status, a missing body or
 * an IOException.
 */
public final class VersionFetcher extends r4.i_2 implements w4.p_2 {

    public final VersionChecker host;

    public VersionFetcher(VersionChecker skyVersionActivity, p4.e_2 completion) {
        super(2, completion);
        this.host = skyVersionActivity;
    }

    public Object invoke(Object obj, Object obj2) {
        return ((VersionFetcher) create((v_2) obj, (p4.e_2) obj2)).invokeSuspend(l4.i_2.a);
    }

    public final p4.e_2 create(Object obj, p4.e_2 completion) {
        return new VersionFetcher(this.host, completion);
    }

    public final Object invokeSuspend(Object obj) {
        q4.d_2.d1(obj);
        VersionChecker skyVersionActivity = this.host;
        String packageName = skyVersionActivity.activity.getPackageName();
        // The package name becomes the appId value, so each package looks up its own entry.
        String s = a.h_2.v("https://versions.example/api/AppVersion?appId=", packageName);
        y_2 httpRequestBuilder = new y_2();
        httpRequestBuilder.e(s);
        httpRequestBuilder.c("GET", null);
        w_2 request = httpRequestBuilder.a();
        try {
            b0_2 response = skyVersionActivity.client.a(request).d();
            z5.c_2 versionInfo;
            // The response is closed both after reading and when reading fails
            try {
                int code = response.g;
                // Any status outside 200–299 yields null, the same as a network failure. Callers
                // cannot tell the two apart.
                if (200 <= code && code < 300) {
                    d0_2 body = response.j;
                    // A missing body gives null rather than an empty result.
                    String text = body != null ? body.a() : null;
                    versionInfo = text != null ? new z5.c_2(text) : null;
                } else {
                    versionInfo = null;
                }
            } catch (Throwable t) {
                m4.i_2.z(response, t);
                throw t;
            }
            m4.i_2.z(response, null);
            return versionInfo;
        } catch (IOException e) {
            Log.w("SAT_VERSION", "Network error during version check", e);
            return null;
        }
    }
}
