package app.apps;

import android.content.DialogInterface;

import m4.i_2;

/**
 * Cancelling the dialog clears dialogShown so the next refresh can prompt again.
 */
public final class DismissListener implements DialogInterface.OnCancelListener {
   public final AppsListFragment fragment;

   public DismissListener(AppsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      int defaultMode = AppsListFragment.DEFAULT_MODE;
      AppsListFragment owner = this.fragment;
      i_2.x("this$0", owner);
      owner.dialogShown = false;
   }
}
