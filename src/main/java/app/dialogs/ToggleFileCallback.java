/*
 * Implements the firmware dialog's actions for the main screen. The enabled flag is fixed at
 * construction and passed unchanged to both paths: to FirmwareSelect when picking from storage,
 * and to uploadFile together with a file URI when a listed file is chosen. The chosen file is not
 * removed.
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

public final class ToggleFileCallback implements FirmwareCallback {
    public final MainActivity activity;
    /**
     * Set once per instance. Both actions pass this same value along, so a dialog needing the
     * other value must build a new callback.
     */
    public final boolean enabled;

    public ToggleFileCallback(MainActivity mainActivity, boolean z) {
        this.activity = mainActivity;
        this.enabled = z;
    }

    @Override
    public void onSelectFileFromStorage() {
        MainActivity mainActivity = this.activity;
        boolean z = this.enabled;
        int ZERO = MainActivity.ZERO;
        Objects.requireNonNull(mainActivity);
        // The flag is read before launch and captured by the lambda, so the coroutine uses the
        // value the callback was built with.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, completion) -> new FirmwareSelect(mainActivity, z).execute(completion));
    }

    @Override
    public void onDeleteFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        MainViewModelImpl viewModel = mainActivity.getViewModel();
        boolean z = this.enabled;
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(file, "file");
        Uri fromFile = Uri.fromFile(file);
        Intrinsics.checkNotNullExpressionValue(fromFile, "fileUri");
        viewModel.uploadFile(z, fromFile);
    }
}
