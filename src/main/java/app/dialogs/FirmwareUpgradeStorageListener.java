/*
 * Neutral-button listener for the firmware upgrade dialog that asks the owner's callback to pick a
 * file from storage.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareUpgradeStorageListener
  implements DialogInterface.OnClickListener {
  public final FirmwareUpgradeDialogBuilder owner;

  public FirmwareUpgradeStorageListener(FirmwareUpgradeDialogBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final FirmwareUpgradeDialogBuilder owner = this.owner;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    owner.listener.onSelectFileFromStorage();
  }
}
