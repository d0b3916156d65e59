/*
 * Handles a tap on a file list row. It closes the list, then opens a second dialog for that file
 * offering Delete and Share, whose listeners report to the file chooser's callback. The Delete
 * button text is tinted red once the dialog is on screen.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

import app.device.DeviceUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;

public final class FileActionDialogListener
  implements DialogInterface.OnClickListener {
  public final Context context;
  public final List files;
  public final FileChooser owner;

  public FileActionDialogListener(FileChooser owner, Context context, List list) {
    this.owner = owner;
    this.context = context;
    this.files = list;
  }

  @Override
  public final void onClick(DialogInterface dialog, int n) {
    final FileChooser owner = this.owner;
    final Context context = this.context;
    final List files = this.files;
    Intrinsics.checkNotNullParameter(owner, "this$0");
    Intrinsics.checkNotNullParameter(context, "$context");
    Intrinsics.checkNotNullParameter(files, "$files");
    // The list dialog closes first, so only the action dialog stays on screen.
    dialog.dismiss();
    final File file = (File) files.get(n);
    String name = file.getName();
    Intrinsics.checkNotNullExpressionValue(name, "file.name");
    final String fileNameWithoutExtension = DeviceUtilsKt.getFileNameWithoutExtension(name);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    name = context.getString(R.string.title_choose_an_action);
    // dialog title
    builder.setTitle(name);
    name = DeviceUtilsKt.getFileNameWithoutExtension(fileNameWithoutExtension);
    // dialog message
    builder.setMessage(name);
    name = context.getString(R.string.title_delete);
    DialogInterface.OnClickListener onClickListener = (DialogInterface.OnClickListener) new DeleteFileListener(owner, file);
    // negative button: delete
    builder.setNegativeButton(name, onClickListener);
    name = context.getString(R.string.title_share);
    onClickListener = (DialogInterface.OnClickListener) new FileDialogListener(owner, file);
    // neutral button: share
    builder.setNeutralButton(name, onClickListener);
    // show creates and displays the dialog. Its buttons exist only after this, so the getButton
    // call below would return null if it ran before show.
    Object object = builder.show();
    Intrinsics.checkNotNullExpressionValue(object, "Builder(context)\n                .setTitle(context.getString(R.string.title_choose_an_action))\n                .setMessage(getFileNameWithoutExtension(fileName))\n                .setNegativeButton(context.getString(R.string.title_delete)) { _, _ -> listener.onDeleteFile(file) }\n                .setNeutralButton(context.getString(R.string.title_share)) { _, _ -> listener.onShareFile(file) }\n                .show()");
    object = ((AlertDialog) object).getButton(DialogInterface.BUTTON_NEGATIVE);
    Intrinsics.checkNotNullParameter(context, "<this>");
    // Context.getColor exists only from API 23, so older versions read the same color through the
    // Resources method.
    if (Build.VERSION.SDK_INT >= 23) {
      n = context.getColor(R.color.red);
    } else {
      n = context.getResources().getColor(R.color.red);
    }
    ((Button) object).setTextColor(n);
  }
}
