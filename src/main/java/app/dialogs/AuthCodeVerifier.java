/*
 * Checks an entered authorization code against the code in the configuration of the device held by
 * the shared controller. On a match the device is disconnected; on a mismatch an access-denied
 * error is posted to the view model's state. Cancelling does nothing.
 */
package app.dialogs;

import java.util.Objects;

import app.access.api.Device;
import app.access.api.DeviceController;
import app.device.main.MainViewModelImpl;
import app.scan.state.ErrorMessage;
import app.scan.state.Event;
import org.fenvinia.acmc.R;
import org.fenvinia.acmc.main_screen.view.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

public final class AuthCodeVerifier implements EngineerCodeCallback {
    public final MainActivity activity;

    public AuthCodeVerifier(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAuthorizeRequest(String str) {
        Intrinsics.checkNotNullParameter(str, "authorizeCode");
        MainActivity mainActivity = this.activity;
        int ZERO = MainActivity.ZERO;
        MainViewModelImpl viewModel = mainActivity.getViewModel();
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(str, "authorizedCode");
        // The device comes from the controller singleton. When no device is held, the code is
        // neither compared nor rejected, so no error appears.
        Device device = DeviceController.InstanceHolder.INSTANCE.device;
        if (device != null) {
            // areEqual is an exact comparison that tolerates null, so "1234" matches only "1234",
            // and a null stored code never equals the non-null entry.
            if (Intrinsics.areEqual(device.getConfig().getAuthorizeCode(), str)) {
                device.disconnect();
                return;
            }
            MutableLiveData<Event> sVar = viewModel.state;
            String string = viewModel.context.getString(R.string.title_error_access_denied);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.title_error_access_denied)");
            // Observers of state receive this error. setValue, unlike postValue, must run on the
            // main thread.
            sVar.setValue(new ErrorMessage(string, null, 2));
        }
    }

    @Override
    public void onCancel() {
    }
}
