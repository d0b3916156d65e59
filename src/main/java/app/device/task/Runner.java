package app.device.task;

import app.access.api.Device;
import app.device.main.FactoryResetApprover;

public final class Runner implements Runnable {
    public final Device.DeviceListener target;

    public Runner(Device.DeviceListener target) {
        this.target = target;
    }

    /**
     * run casts the listener, so it must also implement FactoryResetApprover or a
     * ClassCastException is thrown.
     */
    @Override
    public final void run() {
        ((FactoryResetApprover) this.target).approveFactoryReset();
    }
}
