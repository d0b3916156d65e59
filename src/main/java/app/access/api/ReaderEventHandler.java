/*
 * Relays profile-request callbacks for a controller: progress values reach the controller's
 * handler as the DISCOVERING state, and on completion the extended config and model code are used
 * to build a DsrDevice.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.device.task.ProfileRequests;
import app.device.variant.DsrDevice;
import app.packet.CommandSession;

public class ReaderEventHandler implements ProfileRequests.Callback {
    public final DeviceController controller;

    public ReaderEventHandler(DeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgress(CommandSession commandSession, int progress) {
        this.controller.handler.onStateChanged(StateHolder.State.DISCOVERING, progress);
    }

    @Override
    public void onComplete(CommandSession commandSession, ExtendedConfig extendedConfig) {
        new DsrDevice(this.controller.handler, this.controller.modelCode, extendedConfig);
    }
}
