package app.device.main;

import app.access.api.Device;

/**
 * Device listener that keeps the view model so an approved factory reset can reconnect through
 * FactoryResetCoroutine.
 */
public final class FactoryResetApprover implements Device.DeviceListener {

    public final MainViewModelImpl viewModel;

    /**
     * Builds a FactoryResetCoroutine, whose body calls requestConnect on the view model, and
     * passes it to O.
     */
    public final void approveFactoryReset() {
        MainViewModelImpl viewModel = this.viewModel;
        k.b.a.c.a.O(j.h.b.e.C(viewModel), null, 0, new FactoryResetCoroutine(viewModel, null), 3, null);
    }

    public FactoryResetApprover(MainViewModelImpl viewModel) {
        this.viewModel = viewModel;
    }

}
