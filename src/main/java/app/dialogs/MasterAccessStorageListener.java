package app.dialogs;

import android.content.DialogInterface;

import org.braretro.util.g;

public final class MasterAccessStorageListener
  implements DialogInterface.OnClickListener {
  public final MasterAccessDialogBuilder owner;

  public MasterAccessStorageListener(MasterAccessDialogBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final MasterAccessDialogBuilder owner = this.owner;
    g.d(owner, "this$0");
    owner.listener.onSelectFileFromStorage();
  }
}
