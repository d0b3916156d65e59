/*
 * Passes each ExtendedConfig result, with the controller's handler and modelCode, to a new
 * ReaderProfile.EcoProfile, which is not kept.
 */
package app.access.api;

import app.device.led.ExtendedConfig;
import app.reader.profile.ReaderProfile;

public class AckCallbackA extends DeviceController.BaseResultCallback
{

    public AckCallbackA(DeviceController deviceController) {
        // The qualified super call makes the controller the enclosing instance of the base class.
        deviceController.super(null);
        controller = deviceController;
    }

    public final DeviceController controller;

    @Override
    public void onResult(ExtendedConfig result)
    {
        new ReaderProfile.EcoProfile(controller.handler, controller.modelCode, result);
    }
}
