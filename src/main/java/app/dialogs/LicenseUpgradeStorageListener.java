/*
 * Neutral-button listener for the license upgrade dialog that asks the owner's callback to pick a
 * file from storage.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseUpgradeStorageListener
  implements DialogInterface.OnClickListener {
  public final LicenseUpgradeDialogBuilder owner;

  public LicenseUpgradeStorageListener(LicenseUpgradeDialogBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final LicenseUpgradeDialogBuilder owner = this.owner;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    owner.listener.onSelectFileFromStorage();
  }
}
