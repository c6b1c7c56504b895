package app.ui.handlers;

import android.util.Log;

import com.dordato.app.ui.SettingsActivity;

import java.util.concurrent.TimeUnit;

import app.version.VersionStore;

/**
 * Coroutine step that asks the update service about this package. It returns the update URL, or
 * null when there is none or the request fails.
 */
public final class FetchUpdateUrl extends r4.i_2 implements w4.p_2 {
    public final SettingsActivity activity;

    public FetchUpdateUrl(SettingsActivity settingsActivity, p4.e_2 continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
    }

    @Override
    public final p4.e_2 create(Object obj, p4.e_2 continuation) {
        return new FetchUpdateUrl(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchUpdateUrl) create((d5.v_2) obj, (p4.e_2) obj2)).invokeSuspend(l4.i_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SettingsActivity activity=this.activity;
        q4.d_2.d1(obj);
        try {
            l5.v_2 builder = new l5.v_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Both limits are set to 10 seconds.
            builder.a(10L, timeUnit);
            builder.b(10L, timeUnit);
            l5.w_2 client = new l5.w_2(builder);
            l5.y_2 requestBuilder = new l5.y_2();
            requestBuilder.e("https://updates.example/api/AppVersion?appId="+activity.getPackageName());
            requestBuilder.c("GET", null);
            l5.b0_2 resp = client.a(requestBuilder.a()).d();
            String result;
            try {
                String str;
                int i = resp.g;
                // Only a 2xx status with a body is parsed; anything else returns null.
                if(200 <= i && i < 300) {
                    l5.d0_2 body = resp.j;
                    if(body != null) {
                        str = body.a();
                    } else {
                        str = null;
                    }
                    if(str != null) {
                        z5.c_2 responseJson = new z5.c_2(str);
                        // Missing keys read as empty strings, so a blank minRequiredVersion can
                        // reach markOutdated.
                        String updateUrl=responseJson.i("updateUrl", "");
                        String minRequiredVersionString = responseJson.i("minRequiredVersion", "");
                        boolean blank = c5.i_2.r1(updateUrl);
                        // A non-blank updateUrl both marks the installed version outdated and is
                        // returned. A blank one yields null.
                        if(!blank) {
                            VersionStore.markOutdated(activity, minRequiredVersionString, updateUrl);
                        }
                        if(c5.i_2.r1(updateUrl)) {
                            updateUrl = null;
                        }
                        result = updateUrl;
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } catch (Throwable th2) {
                try {
                    throw th2;
                } catch (Throwable th3) {
                    m4.i_2.z(resp, th2);
                    throw th3;
                }
            }
            m4.i_2.z(resp, null);
            return result;
        } catch(Exception e) {
            // Any exception, including a malformed JSON body, is logged and treated as "no
            // update".
            Log.e("SAT_VERSION", "Failed to fetch update URL", e);
            return null;
        }
    }
}
