package app.version;

import android.provider.Settings;
import android.util.Log;

import j.w_2;
import l5.b0_2;
import l5.d0_2;
import l5.u_2;
import l5.y_2;
import l5.z_2;

import java.io.IOException;
import java.util.regex.Pattern;

public final class RecoverLicense extends r4.i_2 implements w4.p_2 {

  public final LicenseStore repository;

  public final String transactionId;

  public RecoverLicense(LicenseStore repository, String transactionId, p4.e_2 completion) {
    super(2, completion);
    this.repository = repository;
    this.transactionId = transactionId;
  }

  @Override
  public final p4.e_2 create(Object property, p4.e_2 param1) {
    return new RecoverLicense(repository, transactionId, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((RecoverLicense) create(p1, (p4.e_2) p2)).invokeSuspend(l4.i_2.a);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      q4.d_2.d1(result);
      LicenseStore repository = this.repository;
      String deviceId = Settings.Secure.getString(repository.context.getContentResolver(), "android_id");
      String packageName = repository.context.getPackageName();
      Log.d("SAT_LICENSE", "License recovery: txId=" + transactionId + " appId=" + packageName);
      z5.c_2 json = new z5.c_2();
      json.k("AppId", packageName);
      json.k("DeviceId", deviceId);
      json.k("TransactionId", transactionId);
      String payload = json.toString();
      Pattern pattern = u_2.c;
      z_2 body = l5.n_2.e(payload, l5.n_2.i("application/json; charset=utf-8"));
      y_2 builder = new y_2();
      builder.e("https://api.example/api/RecoverLicense");
      builder.c("POST", body);
      w_2 request = builder.a();

      LicenseResult outcome;
      try {
        b0_2 response = ((l5.w_2) repository.client.a()).a(request).d();
        Throwable failure = null;
        try {
          int status = response.g;
          outcome = LicenseResult.SERVER_ERROR;
          if (status != 200) {
            if (status != 404) {
              Log.w("SAT_LICENSE", "Unexpected recovery response: " + status);
            } else {
              Log.w("SAT_LICENSE", "Recovery: transaction not found");
              outcome = LicenseResult.INVALID_KEY;
            }
          } else {
            d0_2 responseBody = response.j;
            if (responseBody != null) {
              String text = responseBody.a();
              if (text != null) {
                String key = new z5.c_2(text).i("licenseKey", "");
                m4.i_2.u(key);
                if (c5.i_2.r1(key)) {
                  Log.e("SAT_LICENSE", "Recovery response missing licenseKey");
                } else {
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
          m4.i_2.z(response, failure);
        }
      } catch (IOException e) {
        Log.e("SAT_LICENSE", "Network error during license recovery", e);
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
