/*
 * Handles a dialog button press for one captured file by asking the main screen's view model to
 * share that file. The button index is ignored.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.io.File;

import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FileDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File file;

    public FileDeleteConfirmListener(MainActivity mainActivity, File file2) {
        this.activity = mainActivity;
        this.file = file2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        File file2 = this.file;
        int ZERO = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // The activity and the file are both fixed at construction. A null in either throws here
        // on click, before sharing starts.
        Intrinsics.checkNotNullParameter(file2, "$file");
        mainActivity.getViewModel().shareFile(file2);
    }
}
