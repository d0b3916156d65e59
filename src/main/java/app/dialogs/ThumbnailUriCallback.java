/*
 * Implements the license dialog's actions for the main screen. Choosing storage starts a
 * LicenseFileSelect in the activity's lifecycle scope. A file handed to onDeleteFile is kept on
 * disk, converted to a file URI, and given to the view model's uploadDataFile.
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

public final class ThumbnailUriCallback implements LicenseCallback {
    public final MainActivity activity;

    public ThumbnailUriCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // Running the selection in the lifecycle scope keeps this callback non-blocking and
        // cancels the work if the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new LicenseFileSelect(mainActivity).execute(completion));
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
        viewModel.uploadDataFile(fromFile);
    }
}
