package app.version;

import android.provider.Settings;
import android.util.Log;

import j.w_2;
import l5.b0_2;
import l5.u_2;
import l5.y_2;
import l5.z_2;

import java.io.IOException;
import java.util.regex.Pattern;

public final class CheckLicense extends r4.i_2 implements w4.p_2 {

  public final LicenseStore repository;

  public final boolean unlink;

  public final String licenseKey;

  public CheckLicense(LicenseStore repository, boolean unlink, String licenseKey, p4.e_2 completion) {
    super(2, completion);
    this.repository = repository;
    this.unlink = unlink;
    this.licenseKey = licenseKey;
  }

  @Override
  public final p4.e_2 create(Object property, p4.e_2 param1) {
    return new CheckLicense(repository, unlink, licenseKey, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((CheckLicense) create(p1, (p4.e_2) p2)).invokeSuspend(l4.i_2.a);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    q4.d_2.d1(result);
    LicenseStore repository = this.repository;
    String deviceId = Settings.Secure.getString(repository.context.getContentResolver(), "android_id");
    String packageName = repository.context.getPackageName();
    String action = unlink ? "unlink" : "verify";
    Log.d("SAT_LICENSE", "License check: action=" + action + ", appId=" + packageName);
    m4.i_2.u(packageName);
    m4.i_2.u(deviceId);
    z5.c_2 json = new z5.c_2();
    json.k("AppId", packageName);
    json.k("LicenseKey", licenseKey);
    json.k("DeviceId", deviceId);
    json.k("Action", action);
    String payload = json.toString();
    Pattern pattern = u_2.c;
    z_2 body = l5.n_2.e(payload, l5.n_2.i("application/json; charset=utf-8"));
    y_2 builder = new y_2();
    builder.e("https://api.example/api/VerifyOrUnlink");
    builder.c("POST", body);
    w_2 request = builder.a();

    LicenseResult outcome;
    try {
      b0_2 response = ((l5.w_2) repository.client.a()).a(request).d();
      Throwable failure = null;
      try {
        int status = response.g;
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
        m4.i_2.z(response, failure);
      }
    } catch (IOException e) {
      Log.e("SAT_LICENSE", "Network error during license check", e);
      outcome = LicenseResult.NETWORK_ERROR;
    }

    switch (outcome) {
      case OK:
        if (unlink) {
          repository.getPrefs().edit().putBoolean("is_paid", false).apply();
          Log.d("SAT_LICENSE", "License unlinked \u2014 is_paid cleared, key retained locally.");
          break;
        }
        repository.getPrefs().edit().putBoolean("is_paid", true).putString("active_key", licenseKey).apply();
        Log.d("SAT_LICENSE", "License activated and cached.");
        break;
      default:
        Log.d("SAT_LICENSE", "License check failed: " + outcome);
        break;
    }
    return outcome;
  }
}
