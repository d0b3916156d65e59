/*
 * Passes each DefaultReaderConfig discovery result, with the controller's handler and modelCode,
 * to a new ProtocolDevice.Mp1Device, which is not kept.
 */
package app.access.api;

import app.device.led.DefaultReaderConfig;
import app.device.protocol.ProtocolDevice;

public class ConnectionCallbackD extends DeviceController.BaseDiscoveryCallback
{

    public ConnectionCallbackD(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance of the base class.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(DefaultReaderConfig result)
    {
        new ProtocolDevice.Mp1Device(controller.handler, controller.modelCode, result);
    }
}
