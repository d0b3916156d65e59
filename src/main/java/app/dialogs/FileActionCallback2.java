/*
 * Backs the share and delete actions of a file list. Sharing hands the file to the view model.
 * Deleting removes the file from local storage and then, if a device is held, rebuilds that
 * device's file list and publishes it as a FilesSelected state so the list shown can update.
 */
package app.dialogs;

import java.io.File;
import java.util.Objects;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.device.DeviceUtilsKt;
import app.device.main.MainViewModelImpl;
import app.scan.state.FilesSelected;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class FileActionCallback2 implements FileActionCallback {
    public final MainActivity activity;

    public FileActionCallback2(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onShareFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        mainActivity.getViewModel().shareFile(file);
    }

    @Override
    public void onDeleteFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        MainViewModelImpl viewModel = mainActivity.getViewModel();
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(file, "file");
        // The boolean result of delete is ignored, so the refresh below runs whether or not the
        // removal succeeded.
        file.delete();
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        // Without a held device, the file is still deleted but no new list is published.
        if (device != null) {
            viewModel.state.setValue(new FilesSelected(DeviceUtilsKt.listDeviceFiles(viewModel.context, device)));
        }
    }
}
