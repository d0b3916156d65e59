/*
 * On a dialog button press, passes the captured file to onShareFile of the owning FileChooser's
 * listener. The listener field is read at click time, so whatever listener the chooser holds then
 * receives the file.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class FileDialogListener implements DialogInterface.OnClickListener {
    public final File file;
    public final FileChooser owner;

    public FileDialogListener(FileChooser fileChooser, File file2) {
        this.owner = fileChooser;
        this.file = file2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FileChooser fileChooser = this.owner;
        File file2 = this.file;
        Intrinsics.checkNotNullParameter(fileChooser, "this$0");
        // A null owner or file throws here, before the listener is reached.
        Intrinsics.checkNotNullParameter(file2, "$file");
        fileChooser.listener.onShareFile(file2);
    }
}
