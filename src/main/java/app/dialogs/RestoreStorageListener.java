/*
 * Neutral-button listener for the restore dialog that asks the owner's callback to pick a file
 * from storage.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class RestoreStorageListener
  implements DialogInterface.OnClickListener {
  public final RestoreDialogBuilder owner;

  public RestoreStorageListener(RestoreDialogBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final RestoreDialogBuilder owner = this.owner;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    owner.listener.onSelectFileFromStorage();
  }
}
