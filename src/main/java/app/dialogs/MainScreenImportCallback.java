/*
 * Implements the company profile dialog's actions for the main screen. Choosing storage launches a
 * CompanyProfileSelect in the activity's lifecycle scope. A file passed to onDeleteFile is not
 * removed; it is wrapped in a file URI and given to the view model's uploadCompanyProfile.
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

public final class MainScreenImportCallback implements CompanyProfileCallback {
    public final MainActivity activity;

    public MainScreenImportCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // The selection runs in a coroutine, so this returns immediately, and the job is cancelled
        // with the activity's lifecycle.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new CompanyProfileSelect(mainActivity).execute(completion));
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
        Intrinsics.checkNotNullExpressionValue(fromFile, "fromFile(file)");
        viewModel.uploadCompanyProfile(fromFile);
    }
}
