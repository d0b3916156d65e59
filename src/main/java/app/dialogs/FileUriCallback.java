/*
 * Implements the master access dialog's actions for the main screen. Picking from storage starts a
 * MasterCardFileSelect in the activity's lifecycle scope. A file chosen from the list is converted
 * to a file URI and handed to the view model's sendFirmwareFile; the file is not removed.
 */
package app.dialogs;

import android.net.Uri;

import java.io.File;
import java.util.Objects;

import app.device.main.MainViewModelImpl;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class FileUriCallback implements MasterAccessCallback {
    public final MainActivity activity;

    public FileUriCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // Launching in the lifecycle scope lets the callback return at once, and the selection is
        // cancelled if the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new MasterCardFileSelect(mainActivity).execute(completion));
    }

    @Override
    public void onDeleteFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        MainViewModelImpl viewModel = mainActivity.getViewModel();
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(file, "file");
        Uri fromFile = Uri.fromFile(file);
        Intrinsics.checkNotNullExpressionValue(fromFile, "fileUri");
        viewModel.sendFirmwareFile(fromFile);
    }
}
