/*
 * Implements the restore dialog's two actions for the main screen. Choosing storage launches a
 * TemplateSelect in the activity's lifecycle scope so the file can be picked asynchronously. A
 * listed file passed to onDeleteFile is converted to a file URI, and the view model writes that
 * stream to the device; the file itself is not removed.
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

public final class ExportCallback implements RestoreCallback {
    public final MainActivity activity;

    public ExportCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // The coroutine belongs to the activity's lifecycle scope, so a selection still in
        // progress is cancelled if the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new TemplateSelect(mainActivity).execute(completion));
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
        viewModel.writeStreamToDevice(fromFile);
    }
}
