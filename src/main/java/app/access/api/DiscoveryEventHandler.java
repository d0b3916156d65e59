/*
 * Relays profile-request callbacks for a controller: each progress value reaches the controller's
 * handler as the DISCOVERING state, and on completion a DeviceImpl is built from that handler, the
 * model code and the extended config.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.device.task.DeviceImpl;
import app.device.task.ProfileRequests;
import app.packet.CommandSession;

public class DiscoveryEventHandler implements ProfileRequests.Callback {
    public final DeviceController controller;

    public DiscoveryEventHandler(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(CommandSession commandSession, int progress) {
        this.controller.handler.onStateChanged(StateHolder.State.DISCOVERING, progress);
    }

    @Override
    public void onComplete(CommandSession commandSession, ExtendedConfig extendedConfig) {
        new DeviceImpl(this.controller.handler, this.controller.modelCode, extendedConfig);
    }
}
