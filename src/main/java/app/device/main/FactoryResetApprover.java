/*
 * Starts a reconnect after a factory reset is approved by launching FactoryResetCoroutine in the
 * view model's scope; approve is a plain alias for approveFactoryReset.
 */
package app.device.main;

import app.access.api.Device;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class FactoryResetApprover implements Device.DeviceListener {

    public final MainViewModelImpl viewModel;

    /**
     * Builds a FactoryResetCoroutine, whose body calls requestConnect on the view model, and
     * passes it to launch.
     */
    public final void approveFactoryReset() {
        MainViewModelImpl viewModel = this.viewModel;
        // viewModelScope cancels the coroutine when the view model is cleared, so no reconnect is
        // requested after that.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FactoryResetCoroutine(viewModel, null));
    }

    public final void approve() {
        approveFactoryReset();
    }

    public FactoryResetApprover(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

}
