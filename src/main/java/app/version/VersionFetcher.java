/*
 * Suspend lambda that asks a version server about this app and returns the parsed JSON reply, or
 * null. The app's package name is sent as the appId query value, and the GET request goes through
 * the checker's HTTP client. A non-2xx status, a missing body, or an IO or JSON error all give
 * null, so callers get one value meaning the check failed.
 */
package app.version;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.CoroutineScope;

import okhttp3.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class VersionFetcher extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final VersionChecker host;

    public VersionFetcher(VersionChecker skyVersionActivity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.host = skyVersionActivity;
    }

    public Object invoke(Object obj, Object obj2) {
        return ((VersionFetcher) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new VersionFetcher(this.host, completion);
    }

    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        VersionChecker skyVersionActivity = this.host;
        String packageName = skyVersionActivity.activity.getPackageName();
        // ServerBase.url receives the full address with the package name already appended, and its
        // result is the address actually requested.
        String s = ServerBase.url("https://versions.example/api/AppVersion?appId=" + packageName);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(s);
        httpRequestBuilder.method("GET", null);
        Request request = httpRequestBuilder.build();
        try {
            // execute is synchronous, so the coroutine's thread stays blocked until the server
            // answers or the call fails with an IOException.
            Response response = skyVersionActivity.client.newCall(request).execute();
            JSONObject versionInfo;
            // The response is closed both after reading and when reading fails
            try {
                int code = response.code();
                // Only 2xx codes are read. A 404, for example, gives null without touching the
                // body. A 2xx reply whose body text is empty still reaches the JSONObject
                // constructor, which throws JSONException and ends as null below.
                if (200 <= code && code < 300) {
                    ResponseBody body = response.body();
                    String text = body != null ? body.string() : null;
                    versionInfo = text != null ? new JSONObject(text) : null;
                } else {
                    versionInfo = null;
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                // Rethrowing after the close lets a JSONException from parsing reach the outer
                // catch and turn into null.
                throw t;
            }
            CloseableKt.closeFinally(response, null);
            return versionInfo;
        } catch (IOException | JSONException e) {
            Log.w("SAT_VERSION", "Network error during version check", e);
            return null;
        }
    }
}
