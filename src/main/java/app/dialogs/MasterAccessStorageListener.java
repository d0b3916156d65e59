/*
 * Neutral-button listener for the master access dialog that asks the owner's callback to pick a
 * file from storage.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class MasterAccessStorageListener
  implements DialogInterface.OnClickListener {
  public final MasterAccessDialogBuilder owner;

  public MasterAccessStorageListener(MasterAccessDialogBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final MasterAccessDialogBuilder owner = this.owner;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    owner.listener.onSelectFileFromStorage();
  }
}
