package app.version;

import android.content.Context;

public final class VersionCheck extends r4.i_2 implements w4.p_2 {

  public final VersionChecker owner;

  public final String updateKey;

  public VersionCheck(VersionChecker owner, String updateKey, p4.e_2 completion) {
    super(2, completion);
    this.owner = owner;
    this.updateKey = updateKey;
  }

  @Override
  public final p4.e_2 create(Object property, p4.e_2 param1) {
    return new VersionCheck(owner, updateKey, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    VersionCheck check = (VersionCheck) create(p1, (p4.e_2) p2);
    l4.i_2 unit = l4.i_2.a;
    check.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    q4.d_2.d1(result);
    int state = UpdateState.flag;
    VersionChecker owner = this.owner;
    Context prefs = owner.activity;
    prefs.getSharedPreferences("MegaSmartPreferences", 0).getString("version_update_url", "");
    VersionChecker.handleUpdate(owner, updateKey);
    return l4.i_2.a;
  }
}
