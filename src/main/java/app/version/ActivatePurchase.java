/*
 * Runs as a Kotlin coroutine lambda that registers a completed purchase with the licensing server
 * and reports the outcome as a LicenseResult. It builds a JSON body from the app package name, the
 * device's Settings.Secure android_id and the captured transaction id, payer email and amount. It
 * posts that body synchronously through the LicenseStore's lazily built OkHttp client, then maps
 * the status code to a result. Only a 200 reply whose JSON carries a non-blank licenseKey writes
 * is_paid and active_key into the store's preferences.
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

/**
 * Arity two matches Function2; create and invoke give each run its own instance carrying these
 * captured fields.
 */
public final class ActivatePurchase extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final LicenseStore repository;

  public final String transactionId;

  public final String payerEmail;

  public final String amount;

  public ActivatePurchase(LicenseStore repository, String transactionId, String payerEmail, String amount, kotlin.coroutines.Continuation completion) {
    super(2, completion);
    this.repository = repository;
    this.transactionId = transactionId;
    this.payerEmail = payerEmail;
    this.amount = amount;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object property, kotlin.coroutines.Continuation param1) {
    return new ActivatePurchase(repository, transactionId, payerEmail, amount, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // invoke makes a fresh instance bound to the given continuation and runs it at once with Unit;
    // with no suspension point inside, the LicenseResult comes straight back.
    return ((ActivatePurchase) create(p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      // Rethrows if the resume value is a failed Result, so no request is sent after a failed
      // resume.
      ResultKt.throwOnFailure(result);
      LicenseStore repository = this.repository;
      // android_id may be null; Android's JSONObject.put drops the key for a null value, so the
      // body then has no DeviceId.
      String deviceId = Settings.Secure.getString(repository.context.getContentResolver(), "android_id");
      String packageName = repository.context.getPackageName();
      Log.d("SAT_LICENSE", "Purchase activate: txId=" + transactionId + " appId=" + packageName);
      org.json.JSONObject json = new org.json.JSONObject();
      json.put("AppId", packageName);
      json.put("DeviceId", deviceId);
      json.put("TransactionId", transactionId);
      json.put("PayerEmail", payerEmail);
      json.put("Amount", amount);
      String payload = json.toString();
      RequestBody body = RequestBody.create(payload, MediaType.get("application/json; charset=utf-8"));
      Request.Builder builder = new Request.Builder();
      builder.url(ServerBase.url("https://api.example/api/PurchaseLicense"));
      builder.method("POST", body);
      Request request = builder.build();

      LicenseResult outcome;
      try {
        // execute is synchronous and blocks this thread until a response arrives or an IOException
        // is thrown.
        Response response = ((OkHttpClient) repository.client.getValue()).newCall(request).execute();
        Throwable failure = null;
        try {
          int status = response.code();
          LicenseResult accepted = LicenseResult.OK;
          // For a 200 reply the result stays SERVER_ERROR unless a non-blank key is stored, so a
          // null body or null text also yields SERVER_ERROR.
          outcome = LicenseResult.SERVER_ERROR;
          if (status != 200) {
            if (status == 400) {
              Log.w("SAT_LICENSE", "Purchase rejected by server (bad request / wrong amount)");
              accepted = LicenseResult.INVALID_KEY;
            } else if (status == 409) {
              // Already activated on this device counts as success
              if (!repository.getPrefs().getBoolean("is_paid", false)) {
                // A 409 gives OK only when is_paid is already true locally; otherwise it gives
                // ALREADY_IN_USE.
                accepted = LicenseResult.ALREADY_IN_USE;
              }
            } else {
              Log.w("SAT_LICENSE", "Unexpected purchase response: " + status);
              accepted = outcome;
            }
            outcome = accepted;
          } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
              String text = responseBody.string();
              if (text != null) {
                // optString returns empty text when licenseKey is absent; malformed JSON throws
                // JSONException, which is not an IOException and so reaches sneakyThrow.
                String key = new org.json.JSONObject(text).optString("licenseKey", "");
                Intrinsics.checkNotNull(key);
                if (!StringsKt.isBlank(key)) {
                  repository.getPrefs().edit().putBoolean("is_paid", true).putString("active_key", key).apply();
                  Log.d("SAT_LICENSE", "Purchase license cached locally.");
                } else {
                  Log.e("SAT_LICENSE", "Purchase response missing licenseKey field");
                  accepted = outcome;
                }
                outcome = accepted;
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
        Log.e("SAT_LICENSE", "Network error during purchase activation", e);
        outcome = LicenseResult.NETWORK_ERROR;
      }
      return outcome;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /** Rethrows any throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
