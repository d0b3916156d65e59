/*
 * Handles a dialog button press by resetting the device held by the shared controller, if there is
 * one. The index of the pressed button is ignored.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.util.Objects;

import app.access.api.Device;
import app.access.api.DeviceController;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // The view model is only checked for null and is not otherwise used. If it is missing,
        // this throws before any reset.
        Objects.requireNonNull(mainActivity.getViewModel());
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        // When no device is held, the press has no effect.
        if (device != null) {
            device.reset();
        }
    }
}
