/*
 * Turns a tap on one row of a company profile file list into a delete call on the owner builder's
 * callback.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CompanyFileSelectListener
  implements DialogInterface.OnClickListener {
  public final List files;
  public final CompanyProfileDialogBuilder owner;

  public CompanyFileSelectListener(CompanyProfileDialogBuilder owner, List list) {
    this.owner = owner;
    this.files = list;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final CompanyProfileDialogBuilder owner = this.owner;
    final List files = this.files;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    Intrinsics.checkNotNullParameter(files, "$files");
    owner.listener.onDeleteFile((File) files.get(n));
  }
}
