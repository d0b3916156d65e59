/*
 * Answers a dialog click by sending a factory-reset request, built around the main view model, to
 * whatever device the shared controller currently holds.
 */
package app.dialogs;

import android.content.DialogInterface;

import java.util.Objects;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.device.main.FactoryResetApprover;
import app.device.main.MainViewModelImpl;
import app.scan.state.ErrorMessage;
import kotlin.jvm.internal.Intrinsics;
import org.fenvinia.acmc.R;
import org.fenvinia.acmc.main_screen.view.MainActivity;

public final class ActivityExportListener
  implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public ActivityExportListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int n) {
    final MainActivity activity = this.activity;
    final int zero = MainActivity.ZERO;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    final MainViewModelImpl viewModel = activity.getViewModel();
    Objects.requireNonNull(viewModel);
    // only sent when a device is currently available
    final Device device = DeviceController.InstanceHolder.INSTANCE.device;
    if (device != null) {
      try {
        device.request(new FactoryResetApprover(viewModel));
      } catch (IllegalStateException e) {
        // MPT/MPK/MP1 take no requests (ProtocolDevice.setListener): the error screen apply() shows.
        viewModel.state.setValue(new ErrorMessage(activity.getString(R.string.title_error_unsupported_operation), null, 2));
      }
    }
  }
}
