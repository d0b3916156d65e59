/*
 * Delete action for one file, fixed when the action dialog is built, that hands that file to the
 * file chooser's callback.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteFileListener
  implements DialogInterface.OnClickListener {
  public final File file;
  public final FileChooser owner;

  public DeleteFileListener(FileChooser owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final FileChooser owner = this.owner;
    final File file = this.file;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    Intrinsics.checkNotNullParameter(file, "$file");
    owner.listener.onDeleteFile(file);
  }
}
