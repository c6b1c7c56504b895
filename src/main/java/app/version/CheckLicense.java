/*
 * Runs as a coroutine lambda that asks the licensing server to verify a license key for this
 * device or, when unlink is set, to release it, posting the package name, key, android_id and
 * action as JSON. The status code alone decides the LicenseResult; the response body is never
 * read. Only an OK result touches the store's preferences: verify sets is_paid and caches the key
 * as active_key, while unlink clears is_paid.
 */
package app.version;

import android.provider.Settings;
import android.util.Log;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.regex.Pattern;

public final class CheckLicense extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final LicenseStore repository;

  /**
   * true sends Action "unlink" and false sends "verify"; it also picks which preference update
   * follows an OK reply.
   */
  public final boolean unlink;

  public final String licenseKey;

  public CheckLicense(LicenseStore repository, boolean unlink, String licenseKey, kotlin.coroutines.Continuation completion) {
    super(2, completion);
    this.repository = repository;
    this.unlink = unlink;
    this.licenseKey = licenseKey;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object property, kotlin.coroutines.Continuation param1) {
    return new CheckLicense(repository, unlink, licenseKey, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((CheckLicense) create(p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
    ResultKt.throwOnFailure(result);
    LicenseStore repository = this.repository;
    String deviceId = Settings.Secure.getString(repository.context.getContentResolver(), "android_id");
    String packageName = repository.context.getPackageName();
    String action = unlink ? "unlink" : "verify";
    Log.d("SAT_LICENSE", "License check: action=" + action + ", appId=" + packageName);
    // Both checks throw NullPointerException before any request is built if the package name or
    // android_id is null.
    Intrinsics.checkNotNull(packageName);
    Intrinsics.checkNotNull(deviceId);
    org.json.JSONObject json = new org.json.JSONObject();
    json.put("AppId", packageName);
    json.put("LicenseKey", licenseKey);
    json.put("DeviceId", deviceId);
    json.put("Action", action);
    String payload = json.toString();
    RequestBody body = RequestBody.create(payload, MediaType.get("application/json; charset=utf-8"));
    Request.Builder builder = new Request.Builder();
    builder.url(ServerBase.url("https://api.example/api/VerifyOrUnlink"));
    builder.method("POST", body);
    Request request = builder.build();

    LicenseResult outcome;
    try {
      Response response = ((OkHttpClient) repository.client.getValue()).newCall(request).execute();
      Throwable failure = null;
      try {
        int status = response.code();
        if (status == 200) {
          outcome = LicenseResult.OK;
        } else if (status == 403) {
          outcome = LicenseResult.ALREADY_IN_USE;
        } else if (status == 404) {
          outcome = LicenseResult.INVALID_KEY;
        } else {
          Log.w("SAT_LICENSE", "Unexpected status: " + status);
          outcome = LicenseResult.SERVER_ERROR;
        }
      } catch (Throwable error) {
        failure = error;
        throw error;
      } finally {
        // Closes the response whichever way the block ends; a close error is attached to a pending
        // failure instead of replacing it.
        CloseableKt.closeFinally(response, failure);
      }
    } catch (IOException e) {
      // Only IOException becomes NETWORK_ERROR; other throwables leave through sneakyThrow
      // unchanged.
      Log.e("SAT_LICENSE", "Network error during license check", e);
      outcome = LicenseResult.NETWORK_ERROR;
    }

    switch (outcome) {
      case OK:
        // Example: unlink with a 200 reply sets is_paid to false but leaves active_key as it was,
        // so the old key stays readable.
        if (unlink) {
          repository.getPrefs().edit().putBoolean("is_paid", false).apply();
          Log.d("SAT_LICENSE", "License unlinked \u2014 is_paid cleared, key retained locally.");
          break;
        }
        repository.getPrefs().edit().putBoolean("is_paid", true).putString("active_key", licenseKey).apply();
        Log.d("SAT_LICENSE", "License activated and cached.");
        break;
      // Non-OK results, network errors included, leave the preferences untouched, so a failed
      // verify keeps any earlier paid state.
      default:
        Log.d("SAT_LICENSE", "License check failed: " + outcome);
        break;
    }
    return outcome;
    } catch (Throwable thrown) {
      // Rethrows checked exceptions such as JSONException from json.put without wrapping them.
      throw sneakyThrow(thrown);
    }
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
