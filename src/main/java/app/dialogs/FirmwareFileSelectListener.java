/*
 * Maps a tap on a row of the firmware file list to a delete call on the firmware builder's
 * callback.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareFileSelectListener
  implements DialogInterface.OnClickListener {
  public final List files;
  public final FirmwareUpgradeDialogBuilder owner;

  public FirmwareFileSelectListener(FirmwareUpgradeDialogBuilder owner, List list) {
    this.owner = owner;
    this.files = list;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final FirmwareUpgradeDialogBuilder owner = this.owner;
    final List files = this.files;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    Intrinsics.checkNotNullParameter(files, "$files");
    owner.listener.onDeleteFile((File) files.get(n));
  }
}
