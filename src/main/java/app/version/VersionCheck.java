/*
 * Runs as a coroutine lambda that hands updateKey to its VersionChecker's showUpdateDialog and
 * completes with Unit.
 */
package app.version;

import android.content.Context;
import kotlin.ResultKt;

public final class VersionCheck extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

  public final VersionChecker owner;

  public final String updateKey;

  public VersionCheck(VersionChecker owner, String updateKey, kotlin.coroutines.Continuation completion) {
    super(2, completion);
    this.owner = owner;
    this.updateKey = updateKey;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object property, kotlin.coroutines.Continuation param1) {
    return new VersionCheck(owner, updateKey, param1);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // Unlike the license lambdas, invoke ignores what invokeSuspend returns and always hands back
    // Unit.
    VersionCheck check = (VersionCheck) create(p1, (kotlin.coroutines.Continuation) p2);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    check.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    // A failed resume value is rethrown before the dialog is requested.
    ResultKt.throwOnFailure(result);
    VersionChecker owner = this.owner;
    Context prefs = owner.activity;
    prefs.getSharedPreferences("MegaSmartPreferences", 0).getString("version_update_url", "");
    // updateKey is passed through unchanged; any exception from showUpdateDialog propagates to the
    // caller.
    owner.showUpdateDialog(updateKey);
    return kotlin.Unit.INSTANCE;
  }
}
