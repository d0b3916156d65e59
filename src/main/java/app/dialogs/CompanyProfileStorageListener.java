/*
 * Neutral-button listener for the company profile dialog that asks the owner's callback to pick a
 * file from storage.
 */
package app.dialogs;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CompanyProfileStorageListener
  implements DialogInterface.OnClickListener {
  public final CompanyProfileDialogBuilder owner;

  public CompanyProfileStorageListener(CompanyProfileDialogBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final CompanyProfileDialogBuilder owner = this.owner;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    owner.listener.onSelectFileFromStorage();
  }
}
