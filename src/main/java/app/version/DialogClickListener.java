/*
 * Handles a dialog button, with kind selecting the action on target: 0 finishes the
 * VersionChecker's activity, 1 opens SettingsActivity with start_download set and
 * FLAG_ACTIVITY_REORDER_TO_FRONT, and any other value sets a cancelled result on a
 * PurchasePremiumActivity and finishes it.
 */
package app.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordato.app.ui.PurchasePremiumActivity;
import com.dordato.app.ui.SettingsActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

  public final int kind;

  /**
   * Must be a VersionChecker for kinds 0 and 1 and a PurchasePremiumActivity otherwise, or the
   * cast in onClick throws ClassCastException.
   */
  public final Object target;

  public DialogClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0: {
        VersionChecker versionChecker = (VersionChecker) target;
        versionChecker.activity.finish();
        return;
      }
      case 1: {
        VersionChecker versionChecker = (VersionChecker) target;
        Activity activity = versionChecker.activity;
        activity.startActivity(new Intent(activity, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .putExtra("start_download", true));
        return;
      }
      default: {
        Activity purchasePremiumActivity = (PurchasePremiumActivity) target;
        purchasePremiumActivity.setResult(0);
        purchasePremiumActivity.finish();
        return;
      }
    }
  }
}
