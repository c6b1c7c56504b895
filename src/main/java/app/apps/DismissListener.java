/*
 * Cancel listener for the missing-apps dialog; clearing the fragment's dialogShown flag lets a
 * later refreshList show the dialog again.
 */
package app.apps;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;


public final class DismissListener implements DialogInterface.OnCancelListener {
   public final AppsListFragment fragment;

   public DismissListener(AppsListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      int defaultMode = AppsListFragment.DEFAULT_MODE;
      AppsListFragment owner = this.fragment;
      Intrinsics.checkNotNullParameter(owner, "this$0");
      owner.dialogShown = false;
   }
}
