/*
 * Coroutine body that asks the update server for this app's version record and returns the update
 * link it holds, or null. It makes one blocking GET and reads updateUrl and minRequiredVersion
 * from the JSON reply. When a link is present, it records through VersionStore that the app is
 * outdated. Any exception, from the network or from JSON parsing, is logged and becomes a null
 * result, so callers cannot tell a failure from "no update".
 */
package app.ui.handlers;

import android.util.Log;

import com.dordato.app.ui.SettingsActivity;

import java.util.concurrent.TimeUnit;

import app.version.ServerBase;
import app.version.VersionStore;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class FetchUpdateUrl extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SettingsActivity activity;

    public FetchUpdateUrl(SettingsActivity settingsActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity=settingsActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new FetchUpdateUrl(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchUpdateUrl) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SettingsActivity activity=this.activity;
        ResultKt.throwOnFailure(obj);
        try {
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Connecting and reading each give up after 10 seconds, so a stalled server ends in an
            // exception that is caught below.
            builder.connectTimeout(10L, timeUnit);
            builder.readTimeout(10L, timeUnit);
            okhttp3.OkHttpClient client = builder.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            // The app's package name is the appId query value; the string passes through
            // ServerBase.url before use.
            requestBuilder.url(ServerBase.url("https://updates.example/api/AppVersion?appId="+activity.getPackageName()));
            requestBuilder.method("GET", null);
            okhttp3.Response resp = client.newCall(requestBuilder.build()).execute();
            String result;
            try {
                String str;
                int i = resp.code();
                // Only 2xx statuses are read; a 404, for example, yields null without touching
                // VersionStore.
                if(200 <= i && i < 300) {
                    okhttp3.ResponseBody body = resp.body();
                    if(body != null) {
                        str = body.string();
                    } else {
                        str = null;
                    }
                    if(str != null) {
                        org.json.JSONObject responseJson = new org.json.JSONObject(str);
                        // optString returns "" for a missing key, so an absent link counts as
                        // blank and an absent version is passed on as "".
                        String updateUrl=responseJson.optString("updateUrl", "");
                        String minRequiredVersionString = responseJson.optString("minRequiredVersion", "");
                        boolean blank = StringsKt.isBlank(updateUrl);
                        if(!blank) {
                            VersionStore.markOutdated(activity, minRequiredVersionString, updateUrl);
                        }
                        if(StringsKt.isBlank(updateUrl)) {
                            // A blank link such as "  " is not reported as outdated and comes back
                            // as null rather than as whitespace.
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
                    // The response is closed on both the error path and the normal path;
                    // closeFinally keeps the original throwable if closing also fails.
                    CloseableKt.closeFinally(resp, th2);
                    throw th3;
                }
            }
            CloseableKt.closeFinally(resp, null);
            return result;
        } catch(Exception e) {
            Log.e("SAT_VERSION", "Failed to fetch update URL", e);
            return null;
        }
    }
}
