/*
 * Runs as a coroutine lambda that asks the licensing server to resend the license for a
 * transaction, posting the package name, android_id and transaction id as JSON. A 200 reply whose
 * body holds a non-blank licenseKey stores is_paid and that key as active_key and yields OK. A 404
 * yields INVALID_KEY and an IOException yields NETWORK_ERROR. Every other case, including a 200
 * with no body or a blank key, yields SERVER_ERROR and writes nothing.
 */
package app.version;

import android.provider.Settings;
import android.util.Log;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.regex.Pattern;

public final class RecoverLicense extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final LicenseStore repository;

  public final String transactionId;

  public RecoverLicense(LicenseStore repository, String transactionId, kotlin.coroutines.Continuation completion) {
    super(2, completion);
    this.repository = repository;
    this.transactionId = transactionId;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object property, kotlin.coroutines.Continuation param1) {
    return new RecoverLicense(repository, transactionId, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // Runs a fresh instance bound to the given continuation straight away with Unit.
    return ((RecoverLicense) create(p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      // Fails fast if resumed with a failed Result.
      ResultKt.throwOnFailure(result);
      LicenseStore repository = this.repository;
      // Unlike CheckLicense, a null android_id is not checked here; JSONObject.put then drops
      // DeviceId from the body.
      String deviceId = Settings.Secure.getString(repository.context.getContentResolver(), "android_id");
      String packageName = repository.context.getPackageName();
      Log.d("SAT_LICENSE", "License recovery: txId=" + transactionId + " appId=" + packageName);
      org.json.JSONObject json = new org.json.JSONObject();
      json.put("AppId", packageName);
      json.put("DeviceId", deviceId);
      json.put("TransactionId", transactionId);
      String payload = json.toString();
      RequestBody body = RequestBody.create(payload, MediaType.get("application/json; charset=utf-8"));
      Request.Builder builder = new Request.Builder();
      builder.url(ServerBase.url("https://api.example/api/RecoverLicense"));
      builder.method("POST", body);
      Request request = builder.build();

      LicenseResult outcome;
      try {
        // Blocking call; the finally below closes the response on every path.
        Response response = ((OkHttpClient) repository.client.getValue()).newCall(request).execute();
        Throwable failure = null;
        try {
          int status = response.code();
          // Default for unexpected statuses and for a 200 reply that fails to produce a key.
          outcome = LicenseResult.SERVER_ERROR;
          if (status != 200) {
            if (status != 404) {
              Log.w("SAT_LICENSE", "Unexpected recovery response: " + status);
            } else {
              Log.w("SAT_LICENSE", "Recovery: transaction not found");
              outcome = LicenseResult.INVALID_KEY;
            }
          } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
              String text = responseBody.string();
              if (text != null) {
                // An absent licenseKey reads as empty text and counts as blank; invalid JSON
                // throws JSONException, which escapes the IOException handler.
                String key = new org.json.JSONObject(text).optString("licenseKey", "");
                Intrinsics.checkNotNull(key);
                if (StringsKt.isBlank(key)) {
                  Log.e("SAT_LICENSE", "Recovery response missing licenseKey");
                } else {
                  // Both values go in one edit; apply updates the in-memory preferences at once
                  // and writes to disk in the background.
                  repository.getPrefs().edit().putBoolean("is_paid", true).putString("active_key", key).apply();
                  Log.d("SAT_LICENSE", "License recovered and cached locally.");
                  outcome = LicenseResult.OK;
                }
              }
            }
          }
        } catch (Throwable error) {
          failure = error;
          throw error;
        } finally {
          CloseableKt.closeFinally(response, failure);
        }
      } catch (IOException e) {
        Log.e("SAT_LICENSE", "Network error during license recovery", e);
        outcome = LicenseResult.NETWORK_ERROR;
      }
      return outcome;
    } catch (Throwable thrown) {
      // Passes through checked exceptions such as JSONException without wrapping them.
      throw sneakyThrow(thrown);
    }
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
