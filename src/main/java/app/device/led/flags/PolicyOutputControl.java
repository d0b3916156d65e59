package app.device.led.flags;

import app.access.api.ReaderDevice;

/**
 * Starts from the policy's state and keeps its own from then on; setActive does not reach the
 * policy, so the two can be compared to find a pending change.
 */
public class PolicyOutputControl implements ReaderDevice.OutputControl {
    private boolean active;

    public PolicyOutputControl(ReaderDevice.Activatable policy) {
        this.active = policy.isActive();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean activate) {
        this.active = activate;
    }
}
